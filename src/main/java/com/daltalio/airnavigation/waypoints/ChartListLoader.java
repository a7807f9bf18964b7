/*
 * Runnable that fills a LinearLayout with tappable chart rows and then hides the loading spinner.
 * PDF rows come first, then data-file rows, then one row per chart image when a package file is
 * present. Each row is preceded by a separator and bound to a click listener that keeps this
 * loader as its parent. Because it adds views, it has to run on the thread that owns the layout.
 */
package com.daltalio.airnavigation.waypoints;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

import java.io.File;
import java.util.LinkedList;

final class ChartListLoader
    implements Runnable
{

    /**
     * pdfNames must be non-null and dataFileNames may be null. imageNames is read only when the
     * package File is non-null.
     */
    ChartListLoader(WaypointPopup waypointpopup, LinkedList linkedlist, Context context, LinearLayout linearlayout, String as[], File file, LinkedList linkedlist1, 
            View view, String s, File file1, String s1)
    {
        parent = waypointpopup;
        pdfNames = linkedlist;
        context_ = context;
        layout = linearlayout;
        dataFileNames = as;
        packageFile = file;
        imageNames = linkedlist1;
        loadingView = view;
        basePath = s;
        dataFile = file1;
        packageName = s1;
    }

    @Override
    public final void run()
    {
        for (String s2 : (LinkedList<String>) pdfNames)
        {
            View view = View.inflate(context_, layout_id, null);
            TextView textview = (TextView)view.findViewById(com.daltalio.airnavigation.R.id.text);
            textview.setText(s2);
            textview.setCompoundDrawablesWithIntrinsicBounds(com.daltalio.airnavigation.R.drawable.pdf, 0, 0, 0);
            // PDF entries are opened from the package file, not from dataFile.
            view.setOnClickListener(new PdfClickListener(this, packageFile, basePath, s2));
            layout.addView(View.inflate(context_, com.daltalio.airnavigation.R.layout.line_separator, null));
            layout.addView(view);
        }

        // A null array adds no data-file rows, and an empty array adds none either.
        if (dataFileNames != null)
        {
            for (String s1 : dataFileNames)
            {
                View view2 = View.inflate(context_, layout_id, null);
                TextView textview2 = (TextView)view2.findViewById(com.daltalio.airnavigation.R.id.text);
                textview2.setText(s1);
                textview2.setCompoundDrawablesWithIntrinsicBounds(com.daltalio.airnavigation.R.drawable.pdf, 0, 0, 0);
                view2.setOnClickListener(new DataFileClickListener(this, dataFile, basePath, s1));
                layout.addView(View.inflate(context_, com.daltalio.airnavigation.R.layout.line_separator, null));
                layout.addView(view2);
            }
        }

        if (packageFile != null)
        {
            int j;
            // An .apk package gives every image row the vac icon, and any other file gives the iac
            // icon.
            if (packageFile.getAbsolutePath().endsWith(".apk"))
                j = com.daltalio.airnavigation.R.drawable.vac;
            else
                j = com.daltalio.airnavigation.R.drawable.iac;
            for (String s : (LinkedList<String>) imageNames)
            {
                // Label is the text inside parentheses, if any, without the .png extension
                String s3 = s;
                if (s3.contains("("))
                    s3 = s3.replaceAll(".*\\((.*)\\).*", "$1");
                s3 = s3.replace(".png", "");
                View view = View.inflate(context_, layout_id, null);
                TextView textview = (TextView)view.findViewById(com.daltalio.airnavigation.R.id.text);
                textview.setText(s3);
                textview.setCompoundDrawablesWithIntrinsicBounds(j, 0, 0, 0);
                // The listener gets the original file name s, not the trimmed label shown in the
                // row.
                view.setOnClickListener(new AppChartClickListener(this, packageName, s));
                layout.addView(View.inflate(context_, com.daltalio.airnavigation.R.layout.line_separator, null));
                layout.addView(view);
            }

            // A closing separator follows the image rows only in this branch, even when imageNames
            // is empty.
            layout.addView(View.inflate(context_, com.daltalio.airnavigation.R.layout.line_separator, null));
        }
        // GONE rather than INVISIBLE, so the progress bar also gives up its layout space.
        loadingView.findViewById(com.daltalio.airnavigation.R.id.progressBar).setVisibility(View.GONE);
    }

    final WaypointPopup parent;
    private final LinkedList pdfNames;
    private final Context context_;
    private final int layout_id = com.daltalio.airnavigation.R.layout.appcharts;
    private final LinearLayout layout;
    private final String dataFileNames[];
    private final File packageFile;
    private final LinkedList imageNames;
    private final View loadingView;
    private final String basePath;
    private final File dataFile;
    private final String packageName;

}
