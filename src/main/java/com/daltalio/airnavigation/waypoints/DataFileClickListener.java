/*
 * Click handler for one data-file row: it opens the entry basePath + name inside file_ through
 * FileOpener.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

import com.daltalio.airnavigation.charts.FileOpener;

import java.io.File;

final class DataFileClickListener
    implements android.view.View.OnClickListener
{

    DataFileClickListener(ChartListLoader chartlistloader, File file, String s, String s1)
    {
        parent = chartlistloader;
        file_ = file;
        basePath = s;
        name = s1;
    }

    @Override
    public final void onClick(View view)
    {
        // Plain concatenation with no separator: "docs/" and "a.pdf" give "docs/a.pdf", so
        // basePath must carry its own trailing slash, and a null basePath becomes the text "null".
        FileOpener.openDataFileEntry(file_, (new StringBuilder(String.valueOf(basePath))).append(name).toString());
    }

    final ChartListLoader parent;
    private final File file_;
    private final String basePath;
    private final String name;
}
