package com.daltalio.airnavigation.units;

/**
 * 
 * Enumerator for flight rules.
 *
 */
public enum FlightRules {
    /**
     * <code>
     *    VFR
     * </code>
     */
    VFR("Use VFR"),
    
    /**
     * <code>
     *    IFR
     * </code>
     */
    IFR("Use IFR");
    
    /**
     * Shown to the user through toString.
     */
    public final String label;
    
    private FlightRules(String label) {
        this.label = label;
    }
    
    @Override
    public final String toString() {
        return label;
    }
}
