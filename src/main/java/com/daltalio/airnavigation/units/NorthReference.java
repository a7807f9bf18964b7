package com.daltalio.airnavigation.units;

/**
 * 
 * Enumerator for north reference.
 *
 */
public enum NorthReference {
    /**
     * <code>
     *    True
     * </code>
     */
    TRUE("Use true north"),
    /**
     * <code>
     * Magnetic
     * </code>
     */
    MAGNETIC("Use magnetic north");
    
    /**
     * Only the display text; useMagneticNorth compares against the constant.
     */
    public final String label;
    
    private NorthReference(String label) {
        this.label = label;
    }
    
    /**
     * The order TRUE and then MAGNETIC maps stored ordinals 0 and 1.
     */
    @Override
    public final String toString() {
        return label;
    }
}
