/*
 * Maps the configuration's screen-size bits to a SizeClass and caches the result in a static
 * field. The size is measured on the first request or by an explicit initialize call at startup,
 * and later calls return the cached value whichever activity they pass.
 */
package com.daltalio.airnavigation.device;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Sorts the screen into a SizeClass: phones (small and normal screens) are SMALL, 7" tablets
 * (large screens) MEDIUM, 10" tablets (xlarge screens) LARGE.
 */
public final class ScreenLayout
{
    /**
     * Stays null until the screen is first measured.
     */
    private static SizeClass sizeClass = null;

    /**
     * Takes the size class of the screen once, at startup.
     */
    public static void initialize(Activity activity)
    {
        sizeClass = measure(activity);
    }

    public static SizeClass getScreenSize(Activity activity)
    {
        if (sizeClass == null)
            initialize(activity);
        return sizeClass;
    }

    private static SizeClass measure(Activity activity)
    {
        // The mask keeps only the size bits, because screenLayout also packs other flags such as
        // long-screen and layout direction.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (size)
        {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            return SizeClass.SMALL;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            return SizeClass.MEDIUM;
        // Any value other than small, normal or large maps to LARGE, including xlarge and
        // undefined.
        default:
            return SizeClass.LARGE;
        }
    }
}
