/*
 * Click handler for one PDF row: it opens the entry basePath + name inside the package file
 * through FileOpener.openPackageEntry.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

import com.daltalio.airnavigation.charts.FileOpener;

import java.io.File;

final class PdfClickListener
    implements android.view.View.OnClickListener
{

    PdfClickListener(ChartListLoader chartlistloader, File file, String s, String s1)
    {
        parent = chartlistloader;
        file_ = file;
        basePath = s;
        name = s1;
    }

    @Override
    public final void onClick(View view)
    {
        // The entry path joins basePath and name with nothing between them, e.g. "docs/" + "a.pdf"
        // gives "docs/a.pdf".
        FileOpener.openPackageEntry(file_, (new StringBuilder(String.valueOf(basePath))).append(name).toString());
    }

    final ChartListLoader parent;
    private final File file_;
    private final String basePath;
    private final String name;
}
