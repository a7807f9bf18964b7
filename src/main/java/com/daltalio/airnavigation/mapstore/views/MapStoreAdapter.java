/*
 * Renders the rows of a map store list, where each row is a product JSON object with name, key,
 * path and, for resources, size. bindStore sets the store type, which is bundle by default; for
 * resource stores it also builds a Bundle2 from the product key, and getView uses it to find each
 * item's local file and install status. Resource rows are coloured by status, show download
 * progress through the DownloadProgressHandler, and offer a delete button for installed packages
 * that calls deleteDownloadedFiles. Every call to notifyDataSetChanged advances a dot counter that
 * animates the integrity-check label.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ScreenScale;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapstore.ProductType;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.downloading.DownloadProgressHandler;
import com.daltalio.airnavigation.mapstore.downloading.DownloadItem;
import com.daltalio.airnavigation.mapstore.status.Bundle2;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;
import com.daltalio.airnavigation.mapstore.status.InstallStatus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("boxing")
public final class MapStoreAdapter extends ArrayAdapter<JSONObject> {
    /**
     * Chooses which branch of getView draws each row; it stays BUNDLE unless bindStore changes it.
     */
    private ProductType storeType = ProductType.BUNDLE;
    /**
     * Set only for resource stores whose product JSON has a key; while it is null, resource rows
     * skip all status display.
     */
    private Bundle2 resourceCache = null;
    /**
     * Cycles from 0 to 9, one step per notifyDataSetChanged; a row under integrity check shows
     * that many dots after its label, so three refreshes from 0 give three dots and the tenth
     * refresh wraps back to none.
     */
    int dotCount = 0;
    /**
     * May be null, as it is for the fragment's bundle and catalogue stores; progress and
     * integrity-check handling are skipped then.
     */
    private final DownloadProgressHandler downloadTracker;

    public MapStoreAdapter(
                    final Context context, 
                    final ArrayList<JSONObject> items,
                    final DownloadProgressHandler tracker) {
        super(context, R.layout.map_store_details, R.id.name, items);
        this.downloadTracker = tracker;
    }

    /**
     * If the product JSON has no key, resourceCache keeps its previous value, so a fresh adapter's
     * resource rows then show no status.
     */
    public final void bindStore(final ProductType type, final JSONObject productJson) {
        storeType = type;
        if (storeType == ProductType.RESOURCE) {
            try {
                resourceCache = new Bundle2(AirApplication.getMapStoreManager(), productJson.getString("key"));
            } catch (JSONException e) { }
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        // The dot counter advances before the redraw, so each refresh shows one more dot and wraps
        // from 9 back to 0.
        dotCount = (dotCount+1)%10;
        super.notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The parent adapter creates or reuses a map_store_details row and puts the object's
        // string form into the name view; the code below overwrites those texts.
        View v = super.getView(position, convertView, parent);

        final JSONObject obj = (JSONObject) getItem(position);

        String name = null;
        String key  = null;
        String path = null;
        String status = null;

        TextView itemTitle = (TextView) v.findViewById(R.id.name);
        TextView itemDetail = (TextView) v.findViewById(R.id.key);
        ImageButton deleteButton = (ImageButton)v.findViewById(R.id.delete);
        // The delete button is hidden on every call because rows are recycled; only installed
        // package rows show it again below.
        deleteButton.setVisibility(View.GONE);
        String assetKey = null;
        // A missing field stops the parsing at that point and leaves later values null; assetKey
        // is the key plus the decoded extension of the path, e.g. key "abc" and path
        // "maps/abc.hpk" give "abc.hpk".
        try {
            name = Uri.decode(obj.getString("name"));
            key = obj.getString("key");
            itemTitle.setText(name);
            itemDetail.setText(key);
            
            path = obj.getString("path");
            assetKey = key+Uri.decode(path.substring(path.lastIndexOf('.')));

        } catch (JSONException e) {
            // nothing to do
        }

        // The default background alternates by row position; resource rows with any status other
        // than not-installed replace it with the status colour.
        int colour = ScreenScale.alternateRowColor(position);

        // The detail line is made visible again for recycled rows; bundle rows then hide it.
        itemDetail.setVisibility(View.VISIBLE);
        switch (storeType) {
            case BUNDLE:
                itemDetail.setVisibility(View.GONE);
                break;
            case CATALOG:
                // some of these objects might have a json string for info
                try {
                    String info = obj.getString("info");
                    JSONObject infoObj = new JSONObject(info);
                    itemDetail.setText(infoObj.getString("description"));
                } catch (JSONException e) {
                    // no view for info, show name and key only
                }
                break;
            case RESOURCE:
                if (resourceCache == null) {
                    break;
                }
                // If the expected file is absent, ChartDownloadStatus.getChartFile gives the file
                // to check, and the install status is derived from that file and the key.
                File f = resourceCache.getFile(assetKey);
                if (!f.exists()) {
                    f = ChartDownloadStatus.getChartFile(f);
                }

                AirApplication.getMapStoreManager();
                new ChartDownloadStatus(name, key);
                final InstallStatus installStatus = ChartDownloadStatus.getStatus(f, key);

                if (installStatus != InstallStatus.NOT_INSTALLED) {
                    colour = installStatus.color;
                }
                status = installStatus.label;
                // A downloading row fetches or registers the tracker entry for its download id,
                // and the handler binds the progress into the row's downloadDetails area.
                if (installStatus == InstallStatus.DOWNLOADING && downloadTracker != null) {
                    final long id = ChartDownloadStatus.getDownloadId(key);
                    final DownloadItem item = downloadTracker.findOrAddItem(id, ChartDownloadStatus.getSize(key));
                    v.findViewById(R.id.downloadDetails).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.status)).setTextColor(Color.BLACK);
                    DownloadProgressHandler.bindItemView(item, v);
                } else if (installStatus == InstallStatus.CHECKING_INTEGRITY && downloadTracker != null) {
                    // A row under integrity check marks the tracker changed and gets dotCount dots
                    // appended to its label, e.g. three dots when dotCount is 3.
                    downloadTracker.markChanged();
                    for (int i = 0; i < dotCount; i++) {
                        status += ".";
                    }
                } else {
                    // we need to hide the progress bar
                    v.findViewById(R.id.downloadDetails).setVisibility(View.GONE);
                }
                // Only installed rows get a delete listener, and the button becomes visible only
                // for .apk, .ipk and .hpk paths, the three types that deleteDownloadedFiles
                // handles.
                if (installStatus == InstallStatus.UP_TO_DATE) {
                    if (path.endsWith(".apk") || path.endsWith(".ipk") || path.endsWith(".hpk")) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                    deleteButton.setOnClickListener(new PackageDeleteListener(this, obj));
                }
                v.findViewById(R.id.rightArrow).setVisibility(View.GONE);
                // The status detail text takes precedence over the label; for rows under integrity
                // check, the label carries the dots.
                itemDetail.setText(installStatus.detail == null ? status : installStatus.detail);
                long kbSize = 0;
                long mbSize = 0;
                // Sizes are truncated to whole units: 1,572,864 bytes gives 1536 kB and 1 MB, so
                // the MB form is shown. Below 1 MB the kB form is used, and a missing size shows 0
                // kB.
                try {
                    final long packageLength = Long.parseLong(obj.getString("size"));
                    kbSize = (packageLength/1024);
                    mbSize = (packageLength/(1024*1024));
                } catch (Exception e) {
                    // nothing to do - may be no size field
                }
                if (mbSize < 1) {
                    ((TextView)v.findViewById(R.id.name)).setText(String.format("%d kB %s", kbSize, name));
                } else {
                    ((TextView)v.findViewById(R.id.name)).setText(String.format("%3d MB %s", mbSize, name));
                }
                break;
        }
        // Colours are set on every call so that a recycled row does not keep the previous row's
        // status colour.
        v.setBackgroundColor(colour);
        itemTitle.setTextColor(Color.BLACK);
        itemDetail.setTextColor(Color.BLACK);
        return v;
    }

    // there are three types of downloaded file: map packages (hpk files), 
    // instrument approach packages (ipk files) and visual approach packages (apk files).
    // map packages are also deactivated in the native environment before removal.
    static void deleteDownloadedFiles(final JSONObject item) {
        // The file name is rebuilt from the key and the extension of the path, and in each case
        // the bundle database row with that key is deleted. Paths with any other extension are
        // left untouched, and a missing path, key or name stops the deletion at that point with a
        // logged stack trace.
        try {
            Log.v("AIRNAV", item.toString());
            String fileName;
            String itemPath = item.getString("path");
            String itemKey = item.getString("key");
            if (itemPath.endsWith(".hpk")){
                fileName = itemKey+".hpk";
                AirNavigationEnvironment.getInstance().setMapActiveByName(item.getString("name"), false);
                BundleProvider.delete(
                        AirApplication.getAppContext().getContentResolver(), 
                        BundleColumns.KEY.toString()+"=?", 
                        new String[]{itemKey});

                final File downloadDir = AirNavigationEnvironment.getMapPath(AirApplication.getAppContext());
                final File hpkFile = new File(downloadDir, fileName);
                hpkFile.delete();
            } else if (itemPath.endsWith(".apk")) {
                fileName = itemKey+".apk";
                final File downloadDir = AirNavigationEnvironment.getVisualApproachChartsPath(AirApplication.getAppContext());
                final File apkFile = new File(downloadDir, fileName);
                BundleProvider.delete(
                        AirApplication.getAppContext().getContentResolver(), 
                        BundleColumns.KEY.toString()+"=?", 
                        new String[]{itemKey});
                apkFile.delete();
            } else if (itemPath.endsWith(".ipk")) {
                fileName = itemKey+".ipk";
                final File downloadDir = AirNavigationEnvironment.getInstrumentApproachChartsPath(AirApplication.getAppContext());
                final File apkFile = new File(downloadDir, fileName);
                BundleProvider.delete(
                        AirApplication.getAppContext().getContentResolver(), 
                        BundleColumns.KEY.toString()+"=?", 
                        new String[]{itemKey});
                apkFile.delete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
