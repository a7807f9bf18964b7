/*
 * Runway surface kinds with display labels; toString returns the label, and ofIndex maps a stored
 * number back to a constant by its position.
 */
package com.daltalio.airnavigation.waypoints;

public enum RunwaySurface
{
    RW_SURFACE_UNKNOWN("Unknown"),
    RW_SURFACE_ASPHALT("Asphalt"),
    RW_SURFACE_CONCRETE("Concrete"),
    RW_SURFACE_GRASS("Grass"),
    RW_SURFACE_GRAVEL("Gravel"),
    RW_SURFACE_DIRT("Dirt"),
    RW_SURFACE_SAND("Sand"),
    RW_SURFACE_SNOW("Snow"),
    RW_SURFACE_ICE("Ice"),
    RW_SURFACE_WATER("Water");

    private RunwaySurface(String label)
    {
        this.label = label;
    }

    @Override
    public final String toString()
    {
        return label;
    }

    /**
     * Position in the declaration is the stored value, e.g. 1 gives RW_SURFACE_ASPHALT; any index
     * outside 0..9 throws ArrayIndexOutOfBoundsException, so new surfaces must be appended, never
     * inserted.
     */
    public static RunwaySurface ofIndex(int i)
    {
        return values()[i];
    }

    String label;
}
