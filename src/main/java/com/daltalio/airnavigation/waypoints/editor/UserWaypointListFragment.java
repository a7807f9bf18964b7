/*
 * Dialog fragment that lists the user waypoints from SqlWaypointStore, with the add, delete,
 * options and per-row actions handled by the listener classes in this package. The store and the
 * editor take a row's nativeId minus 1000000. While resumed, the fragment registers itself as the
 * store's static change listener: an insert triggers a full reload and an update triggers an
 * in-place refresh. selectedItems holds the checked records and is cleared whenever the adapter is
 * rebuilt or a delete finishes.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.WaypointInfo;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;
import com.daltalio.airnavigation.waypoints.store.WaypointChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserWaypointListFragment extends DialogFragmentBase implements WaypointChangeListener {
    public WaypointCallbacks listener = null;

    /**
     * When this is non-null, a row tap becomes a route selection through ItemClickListener; when
     * it is null, a row tap does nothing.
     */
    public WaypointCallback routeCallback = null;

    /**
     * Holds the checked WaypointRecord instances. ItemCheckClickListener fills it, and the adapter
     * reads it to restore each checkbox.
     */
    LinkedList selectedItems = new LinkedList();
    /**
     * When true, onResume rebuilds the adapter instead of refreshing it in place. It starts true,
     * so the first resume loads the list.
     */
    boolean reloadNeeded = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideProgress();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; if it is still attached to another parent it is
        // detached first, because a View can have only one parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent == container || parent == null) {
            } else {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.custom_userwaypoint_list_popup, container, false);

            // Listeners are wired only on first inflation; a reused contentView keeps the handlers
            // already attached to it.
            final ImageView addWaypoint = (ImageView) contentView.findViewById(R.id.addNewWaypoint);
            addWaypoint.setOnClickListener(new AddWaypointClickListener(this));

            final ImageButton options = (ImageButton) contentView.findViewById(R.id.customUserWaypointListOptions);
            options.setOnClickListener(new OptionsClickListener(this));

            final ImageView deleteWaypoints = (ImageView) contentView.findViewById(R.id.removeWaypoints);
            deleteWaypoints.setOnClickListener(new DeleteClickListener(this));

            setTitle2("Custom waypoints");
        }

        return contentView;
    }

    @Override
    public final void onPause() {
        // The fragment unregisters before pausing, so store changes made while another screen is
        // in front leave this list alone, and onResume catches up instead.
        SqlWaypointStore.listener = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SqlWaypointStore.listener = this;
        if (reloadNeeded) {
            reloadNeeded = false;
            loadWaypoints();
        } else
            refreshWaypoints();
    }

    /**
     * Builds a new adapter from the store and clears the selection, because the old checked
     * instances no longer belong to the new list.
     */
    private void loadWaypoints() {
        ListView placeList = (ListView) contentView.findViewById(R.id.existingWaypoints);
        ArrayList waypointList = readWaypoints();

        Context context = getActivity();
        WaypointListAdapter adapter = new WaypointListAdapter(this, context, waypointList);
        selectedItems.clear();
        placeList.setAdapter(adapter);
    }

    /**
     * Copies fresh values into the records already held by the adapter by position, keeping those
     * instances (and selectedItems) valid; if the row count differs, the adapter is rebuilt instead.
     */
    private void refreshWaypoints() {
        ListView placeList = (ListView) contentView.findViewById(R.id.existingWaypoints);
        WaypointListAdapter adapter = (WaypointListAdapter)placeList.getAdapter();
        ArrayList waypointList = readWaypoints();
        // A different count means rows were added or removed, so copying by position would
        // misalign. For example, 5 stored rows against 4 displayed triggers a full reload.
        if (waypointList.size() != adapter.getCount()) {
            loadWaypoints();
            return;
        }
        int index=0;
        for (Object obj : waypointList) {
            WaypointRecord r = (WaypointRecord)obj;
            WaypointRecord r2 = (WaypointRecord)adapter.getItem(index);
            r2.copyFrom(r);
            index++;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the whole store on every call and converts the entry at each index i into a
     * WaypointRecord, passing its store key and the type's ordinal. An empty store gives an empty
     * list.
     */
    private static ArrayList readWaypoints() {
        SqlWaypointStore s = new SqlWaypointStore("TODO");
        s.loadAll();

        int c = s.getCount();
        ArrayList out = new ArrayList(c);
        for (int i=0; i<c; i++) {
            WaypointInfo wp = s.getWaypoint(i);
            out.add(new WaypointRecord(
                    s.getWaypointKey(i),
                    wp.getName(),
                    wp.getWaypointId(),
                    wp.getType().ordinal(),
                    wp.getLongitude(),
                    wp.getLatitude(),
                    0,
                    wp.getRunwayOrientation()));
        }
        return out;
    }

    /**
     * Opens the editor for a list id after subtracting 1000000; for example, 1000042 opens stored
     * waypoint 42. Any Throwable raised here is caught and ignored.
     */
    public final void editWaypoint(int id) {
        try {
            String message = "editUserWaypoint with " + id;
            UserWaypointEditor.showForWaypoint(getActivity(), id - 1000000);
        } catch (Throwable t) {
        }
    }

    /**
     * Deletes each checked record from the store (using nativeId minus 1000000) and from the
     * current adapter, then clears the selection. When nothing is checked, it only shows a toast.
     */
    final void deleteSelectedWaypoints() {
        if (selectedItems.size()>0) {
            ListView placeList = (ListView)contentView.findViewById(R.id.existingWaypoints);
            for (Iterator it=selectedItems.iterator();it.hasNext();) {
                WaypointRecord wr = (WaypointRecord)it.next();
                SqlWaypointStore.deleteWaypoint(wr.nativeId-1000000);
                WaypointListAdapter adapter = (WaypointListAdapter)placeList.getAdapter();
                adapter.remove(wr);
            }
            selectedItems.clear();
        }
        else
        {
            AirApplication.showToast("Please select the waypoints to delete first", Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds a new options dialog on each call. Both buttons receive the dialog so they can
     * dismiss it before acting.
     */
    protected final void showOptionsDialog() {
        Context context = getActivity();
        Dialog d = new Dialog(context);
        d.setContentView(R.layout.popup_custom_userwaypoint_list_options);
        d.setTitle("Choose action:");
        Button buttonBackupOnLine = (Button) d.findViewById(R.id.backupOnline);
        buttonBackupOnLine.setOnClickListener(new BackupClickListener(this, d));
        Button buttonRestore = (Button) d.findViewById(R.id.restore);
        buttonRestore.setOnClickListener(new RestoreClickListener(this, d));
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    static void backupWaypoints() {
        AirNavigationServices.backupUserWaypoints();
    }

    /**
     * Fetches the backup list from the native services as a JSON array of objects, each of which
     * must carry a filename string, and shows those names in a cancelable dialog where a tap
     * restores that file.
     */
    final void showBackupList()
    {
        // Any parse or lookup failure, such as an entry without a filename, is printed, and no
        // dialog is shown.
        try {
            String listOfBackup = AirNavigationServices.getListOfUserWaypointsBackup();
            JSONArray json = new JSONArray(listOfBackup);
            LinkedList list = new LinkedList();
            for (int i=0; i<json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);
                String filename = obj.getString("filename");
                list.add(filename);
            }
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
            dialog.setContentView(R.layout.airplane_listroute);
            dialog.setTitle("List of backup");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            final ListView listViewBackup = (ListView) dialog.findViewById(R.id.listRoute);
            if (listViewBackup != null) {
                ArrayAdapter<String> adapterBackup;
                Context context = getActivity();
                adapterBackup = new ArrayAdapter<String>(context, R.layout.backup_itemlist,
                        R.id.name, list);
                listViewBackup.setAdapter(adapterBackup);
                listViewBackup.setOnItemClickListener(new BackupItemClickListener(this, dialog));
            }
            dialog.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Restores the named backup through the native services, then rebuilds the adapter so the list
     * shows the restored set and the selection is cleared.
     */
    final void restoreWaypoints(String filename) {
        AirNavigationServices.restoreUserWaypoints(filename);
        loadWaypoints();
    }

    /**
     * A new waypoint changes the row count, so a full reload is used directly.
     */
    @Override
    public void onInserted() {
        loadWaypoints();
    }

    /**
     * Edits keep the row count, so the in-place refresh applies; if the count has changed after
     * all, the refresh falls back to a reload.
     */
    @Override
    public void onUpdated() {
        refreshWaypoints();
    }
}
