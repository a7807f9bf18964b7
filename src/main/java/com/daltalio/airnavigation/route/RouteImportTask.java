/*
 * Runs the import off the UI thread: doInBackground parses the picked GPX stream for a route name,
 * opens the URI again to copy the raw bytes into the route directory under that name, and
 * registers the copy with RouteManager. The outcome is carried in the error, duplicate and
 * routeName fields, written in the background and read by onPostExecute on the UI thread. That
 * method always shows exactly one message dialog, and dismissing it closes the installer; the
 * string parseAndImport returns plays no part in the choice.
 */
package com.daltalio.airnavigation.route;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.resourcedialogs.MessageDialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the route name using an XMLPullParser and copies the GPX file
 * into the route directory
 */
final class RouteImportTask extends AsyncTask {
    final InstallRouteActivity activity;
    /**
     * Set by any failing stage; once non-null it decides the dialog, whatever duplicate holds.
     */
    private Exception error = null;
    /**
     * True when a file with the computed name already exists; that file is left untouched and
     * nothing is registered.
     */
    private boolean duplicate = false;
    /**
     * Stays as initialized when the GPX has no route name, so the output name becomes only ".gpx".
     */
    private String routeName = "";
    
    RouteImportTask(final InstallRouteActivity activity) {
        this.activity = activity;
    }

    /**
     * Only uri[0] is read; any further URIs are ignored.
     */
    private String parseAndImport(Uri... uri) {
        XmlPullParserFactory factory;
        XmlPullParser parser;
        final Uri fileUri = uri[0];
        
        try {
           factory = XmlPullParserFactory.newInstance();
           parser = factory.newPullParser();
        } catch (Exception e) {
            this.error = e;
            Log.i("RouteLoader", "Failed in parsing XML", e);
            return "Failed";
        }
        
        String str = "";
        // True from a <rte> start tag to its end tag, so only a route's <name> counts: for
        // <metadata><name>A</name></metadata><rte><name>B</name></rte> the name is B.
        boolean isName = false;
        try {
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(this.activity.getContentResolver().openInputStream(fileUri), null);
            publishProgress("Parsing XML...");
            
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                    
                case XmlPullParser.START_TAG:
                    str = parser.getName();
                    Log.d("TRACE", "tag: " + str);
                    if (str.equalsIgnoreCase("rte")) {
                        isName = true;
                    }
                    else if (str.equalsIgnoreCase("name") && isName) {
                        // Only the first non-blank name is kept, so with several <rte> elements
                        // the first route's name wins.
                        if ((this.routeName == null) || (this.routeName.trim().length() == 0))
                            this.routeName = parser.nextText();
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    str = parser.getName();
                    if (str.equalsIgnoreCase("rte")) {
                        isName = false;
                    }
                    break;
                }           
                eventType = parser.next();
            }
            
        } catch (Exception e) {
            this.error = e;
            Log.i("RouteLoader", "Failed in parsing XML", e);
            return "Failed";
        }
        
        // Copy the file
        try {
            String outputFileName = this.routeName;
            // The check ignores case: "Leg1.GPX" stays as it is and "Leg1" becomes "Leg1.gpx".
            if (!outputFileName.toLowerCase().endsWith(".gpx"))
                outputFileName += ".gpx";

            // Comparing canonical parents rejects names that leave the route directory or reach
            // into a subfolder; "../x" or "a/b" ends in IllegalArgumentException before anything
            // is opened or written.
            File routeDir = new File(AirNavigationEnvironment.getRouteDirectory(this.activity), ".");
            File outputFile = new File(AirNavigationEnvironment.getRouteDirectory(this.activity), outputFileName);
            File outputParent = outputFile.getCanonicalFile().getParentFile();
            if (outputParent == null || !outputParent.equals(routeDir.getCanonicalFile())) {
                this.error = new IllegalArgumentException("Invalid route name: " + this.routeName);
                return "Failed";
            }

            // A second stream is needed because parsing consumed the first; the copy starts from
            // the file's first byte.
            InputStream in = this.activity.getContentResolver().openInputStream(fileUri);

            if (!outputFile.exists()) {
                this.duplicate = false;
                
                byte[] buffer = new byte[1024];
                int read;
                OutputStream out = new FileOutputStream(outputFile);
                while((read = in.read(buffer)) > 0)
                  out.write(buffer, 0, read);

                // Registration happens only after the whole copy loop has finished and only for a
                // new file.
                RouteManager.importGpxFile(outputFile.getAbsolutePath());
            }
            else {
                this.duplicate = true;
            }
        }
        catch (Exception e) {
            this.error = e;
            e.printStackTrace();
            return "Failed";
        }

        return "Done";
    }

    @Override
    protected final Object doInBackground(Object... paramArrayOfObjects) {
        // The cast holds because callers pass a Uri[] as the whole varargs array; passing separate
        // Uri arguments would give an Object[] and a ClassCastException.
        return parseAndImport((Uri[])paramArrayOfObjects);
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // Checked in order error, duplicate, success; every branch attaches an
        // InstallRouteCallback so dismissal closes the activity.
        if (this.error != null) {
            new MessageDialogHelper(new InstallRouteCallback(this.activity)).showMessage(this.activity, "Failed importing: "+error.toString());
        }
        else if (this.duplicate) {
            new MessageDialogHelper(new InstallRouteCallback(this.activity)).showMessage(this.activity, "Route " + this.routeName + " already exists.");
        }
        else {
            new MessageDialogHelper(new InstallRouteCallback(this.activity)).showMessage(this.activity, "Route " + this.routeName + " created.");
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
