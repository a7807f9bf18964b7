/*
 * Waypoint kinds, each with a small icon, a label, a large icon and a color. A stored type number
 * is the constant's ordinal, read back by ofIndex or ofIndexOrUnknown, so the order of the
 * constants is the data format: the Ignore entries hold positions 9 and 17 to 19 so that the
 * constants after them keep their numbers. The two static tests group the field-like kinds.
 */
package com.daltalio.airnavigation.waypoints;

import com.daltalio.airnavigation.R;

public enum WaypointType 
{
    /**
     * Colors are packed as 0xAARRGGBB with full alpha, e.g. 0xff800080 for airfields.
     */
    WP_TYPE_UNKNOWN			        (R.drawable.unknown, "unknown", R.drawable.waypoint_r_64, 0xffff0000),
    WP_TYPE_AIRPORT			        (R.drawable.airport, "Airfield", R.drawable.airport_0_64, 0xff800080),
    WP_TYPE_FIX				        (R.drawable.fix_b, "Reporting point", R.drawable.fix_b_64, 0xff0018fd),
    WP_TYPE_WAYPOINT		        (R.drawable.waypoint_r, "User waypoint", R.drawable.waypoint_r_64, 0xffff8000),
    WP_TYPE_HELIPAD			        (R.drawable.heliport, "Heliport", R.drawable.heliport_64, 0xffe200df),
    WP_TYPE_SEAPLANE_BASE	        (R.drawable.seaplane_base, "Seaplane Base", R.drawable.seaplane_base_64, 0xffe200df),
    WP_TYPE_ULM_FIELD                (R.drawable.ulmfield, "Ulm field", R.drawable.ulmfield, 0xffe200df),
    WP_TYPE_GLIDER_FIELD             (R.drawable.airport, "Glider field", R.drawable.airport_0_64, 0xffe200df),
    WP_TYPE_SIGNIFICANT_POINT        (R.drawable.waypoint_p, "IFR Waypoint", R.drawable.waypoint_p_64, 0xffff00cc),

    WP_TYPE_IGNORE_9                 (R.drawable.unknown, "Ignore", R.drawable.unknown_64, 0xffff0000),

    WP_TYPE_DME				        (R.drawable.dme_o, "DME", R.drawable.dme_o_64, 0xffff8000, (byte) 0),
    WP_TYPE_NDB				        (R.drawable.ndb_o, "NDB", R.drawable.ndb_o_64, 0xffff8000, (byte) 0),
    WP_TYPE_VOR				        (R.drawable.vor_o, "VOR", R.drawable.vor_o_64, 0xffff8000, (byte) 0),
    WP_TYPE_NDB_DME                  (R.drawable.ndbdme_o, "NDB/DME", R.drawable.ndbdme_o_64, 0xffff8000, (byte) 0),
    WP_TYPE_VOR_DME                  (R.drawable.vordme_o, "VOR/DME", R.drawable.vordme_o_64, 0xffff8000, (byte) 0),
    WP_TYPE_TACAN                    (R.drawable.tacan_o, "TACAN", R.drawable.tacan_o_64, 0xffff8000, (byte) 0),
    WP_TYPE_VORTAC                   (R.drawable.vortac_o, "VORTAC", R.drawable.vortac_o_64, 0xffff8000, (byte) 0),

    WP_TYPE_IGNORE_17                   (R.drawable.unknown, "Ignore", R.drawable.unknown_64, 0xffff0000),
    WP_TYPE_IGNORE_18                   (R.drawable.unknown, "Ignore", R.drawable.unknown_64, 0xffff0000),
    WP_TYPE_IGNORE_19                   (R.drawable.unknown, "Ignore", R.drawable.unknown_64, 0xffff0000),

    WP_TYPE_HOLDING_LEFT             (R.drawable.unknown, "Holding Left", R.drawable.unknown_64, 0xffff0000),
    WP_TYPE_HOLDING_RIGHT            (R.drawable.unknown, "Holding Right", R.drawable.unknown_64, 0xffff0000),
    WP_TYPE_OBSTACLE                 (R.drawable.unknown, "Obstacle", R.drawable.unknown_64, 0xffff0000),
    WP_TYPE_MAX_TYPE			        (R.drawable.unknown, "Max Type", R.drawable.unknown_64, 0xffff0000);

    /**
     * True for five kinds: airport, helipad, seaplane base, ULM field and glider field.
     */
    public static boolean isFixedWingAirfield(WaypointType type)
    {
        if (type == WP_TYPE_AIRPORT
                || type == WP_TYPE_HELIPAD
                || type == WP_TYPE_SEAPLANE_BASE
                || type == WP_TYPE_ULM_FIELD
                || type == WP_TYPE_GLIDER_FIELD
                )
        {
            return true;
        }
        return false;
    }

    /**
     * Same set as isFixedWingAirfield except WP_TYPE_HELIPAD.
     */
    public static boolean isAirplaneField(WaypointType type)
    {
        if (type == WP_TYPE_AIRPORT
                || type == WP_TYPE_SEAPLANE_BASE
                || type == WP_TYPE_ULM_FIELD
                || type == WP_TYPE_GLIDER_FIELD
                )
        {
            return true;
        }
        return false;
    }
	
    /**
     * Delegates with an extra of 0.
     */
    WaypointType(int iconRes, String label, int largeIconRes, int color)
    {
        this(iconRes, label, largeIconRes, color, (byte)0);
    }

    WaypointType(int iconRes, String label, int largeIconRes, int color, byte extra)
    {
        this.iconRes = iconRes;
        this.iconLargeRes = largeIconRes;
        this.label = label;
        this.color = color;
        this.extra = -1;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a number outside 0..23, e.g. 24; callers that
     * cannot rule this out should use ofIndexOrUnknown.
     */
    public static WaypointType ofIndex(int i)
    {
        return values()[i];
    }

    /**
     * Out-of-range numbers, e.g. -1 or 24, map to WP_TYPE_UNKNOWN instead of throwing.
     */
    public static WaypointType ofIndexOrUnknown(int i)
    {
        WaypointType wpType = null;
        try
        {
            wpType = values()[i];
        }
        catch (ArrayIndexOutOfBoundsException te)
        {
            wpType = WP_TYPE_UNKNOWN;
        }
        return wpType;
    }

    public final int getIconRes()
    {
        return iconRes;
    }

    public final int getLargeIconRes()
    {
        return iconLargeRes;
    }

    public final String getLabel()
    {
        return label;
    }

    /**
     * Id for a view made in code for this type; positive and distinct per type.
     */
    public final int getViewId()
    {
        // Shifted by one so the first constant does not get 0, e.g. WP_TYPE_AIRPORT gives 2.
        return ordinal() + 1;
    }

    final int iconRes;
    final int iconLargeRes;
    final String label;
    final public int color;
    final public int extra;
};
