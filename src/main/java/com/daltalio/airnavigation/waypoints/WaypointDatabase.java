/*
 * Installs the waypoints SQLite database by copying the waypoints.db entry out of the main
 * expansion zip, then hands its path to the native layer. The constructor reads the entry's size
 * once through getAssetVersion and keeps it as version, which is given to the copier with the
 * stream. copyDatabase copies only while the inherited isInstalled reports false, and onCleaned
 * passes getActivePath to AirNavigationEnvironment when it is non-null.
 */
package com.daltalio.airnavigation.waypoints;

import android.content.Context;
import android.os.Environment;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.daltalio.airnavigation.expansionpack.DownloadExpansionPackActivity;
import com.daltalio.airnavigation.flightrecorder.DatabaseHelper;
import com.daltalio.airnavigation.helpers.AssetFileCopier;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.startup.CopyWmmTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public final class WaypointDatabase extends DatabaseHelper
{
    final private int version;

    public WaypointDatabase(Context context)
    {
        super("waypoints.db", context);
        version = getAssetVersion();
    }

    /**
     * The size of waypoints.db in the main expansion file, -1 while that file or entry is missing
     * (0 would read as installed).
     */
    @Override
    protected final int getAssetVersion()
    {
        try
        {
            // The zip path comes from the first entry of
            // DownloadExpansionPackActivity.expansionFiles, which must be filled before this runs.
            ZipResourceFile zip = new ZipResourceFile(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context,
                    DownloadExpansionPackActivity.expansionFiles[0].isMain, DownloadExpansionPackActivity.expansionFiles[0].fileVersion)));
            for (ZipEntry entry : zip.a())
            {
                if (entry.getName().equals("waypoints.db"))
                    return (int) entry.getSize();
            }
        }
        catch (IOException e)
        {
        }
        return -1;
    }

    @Override
    public final void copyDatabase(CopyWmmTask progressListener, boolean force) throws IOException
    {
        if (!isInstalled())
        {
            AssetFileCopier copier = new AssetFileCopier(context, progressListener, dbName, pathFor(force));
            try
            {
                String obbFileName = Helpers.getExpansionAPKFileName(context, DownloadExpansionPackActivity.expansionFiles[0].isMain,
                                                                     DownloadExpansionPackActivity.expansionFiles[0].fileVersion);
                File path = Environment.getExternalStorageDirectory();
                // Here the path is built by hand as external storage + "/Android/obb/" + package
                // name + the expansion file name.
                ZipResourceFile zip = new ZipResourceFile(path.getAbsolutePath() + "/Android/obb/" + context.getPackageName() + File.separator + obbFileName);
                zip.a();
                InputStream fis = zip.getInputStream("waypoints.db");

                copier.copyStream(context, fis, version);
            }
            catch (IOException e)
            {
                // A partial copy is removed before rethrowing, so the next attempt starts empty;
                // the cause is only printed, and the thrown IOException carries a fixed message.
                removeDatabase();
                e.printStackTrace();
                throw new IOException("Error copying database");
            }
            catch (Exception e)
            {
                // Any other exception, runtime ones included, is handled the same way, so callers
                // only deal with IOException.
                removeDatabase();
                e.printStackTrace();
                throw new IOException("Error copying database");
            }
        }

        isInstalled();
    }

    @Override
    public final void onCleaned()
    {
        String waypointsPath = getActivePath();
        if (waypointsPath != null)
        {
            AirNavigationEnvironment.setWaypointsDBPath(waypointsPath);
        }
    }
}
