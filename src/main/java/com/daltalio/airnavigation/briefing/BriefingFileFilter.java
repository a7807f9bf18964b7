/*
 * Filters a directory listing down to names ending in ".anbr"; the match is case-sensitive, so
 * "x.ANBR" is rejected.
 */
package com.daltalio.airnavigation.briefing;

import java.io.File;
import java.io.FilenameFilter;

final class BriefingFileFilter
    implements FilenameFilter
{

    final BriefingsFragment fragment;

    BriefingFileFilter(BriefingsFragment briefingsfragment)
    {
        fragment = briefingsfragment;
    }

    public final boolean accept(File file, String s)
    {
        return s.endsWith(".anbr");
    }
}
