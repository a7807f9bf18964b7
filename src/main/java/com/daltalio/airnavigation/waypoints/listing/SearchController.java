/*
 * Drives a waypoint search box. The search button or any editor action copies the typed text,
 * queues a SearchRunnable on the UI thread and hides the keyboard. The runnable calls
 * queryWaypoints, which builds a content-resolver selection from the country code, the search text
 * and a fixed type range. The runnable then hands the resulting cursor to the fragment's
 * showResults. pendingSearch holds the latest queued runnable, so an older one that runs after a
 * newer submit does nothing. The text-watcher and key callbacks are empty.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointColumns;
import com.daltalio.airnavigation.waypoints.WaypointQueries;

import java.util.ArrayList;

public final class SearchController
    implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener
{

    boolean enabled;
    Activity activity;
    String countryCode;
    String searchText;
    SearchWaypointFragment listener;
    View searchWrapper;
    TextView searchBox;
    /**
     * Latest queued search; SearchRunnable compares itself to this field and skips its work once
     * it has been replaced.
     */
    Runnable pendingSearch;

    public SearchController(View parent, Activity activity, SearchWaypointFragment owner, String countryCode, String searchText)
    {
        super();
        enabled = false;

        pendingSearch = null;

        // The wrapper may be absent from the layout; then no listeners are wired and searchBox
        // stays null, which submitSearch depends on not being the case.
        searchWrapper = parent.findViewById(R.id.searchWrapper);
        this.activity = activity;
        this.countryCode = countryCode;
        this.searchText = searchText;
        listener = owner;

        if (searchWrapper != null)
        {
            final Button searchButton = (Button) searchWrapper.findViewById(R.id.search);
            searchButton.setOnClickListener(this);
            searchBox = (EditText) searchWrapper.findViewById(R.id.searchBox);
            searchBox.setOnEditorActionListener(this);
            searchBox.addTextChangedListener(this);

            // Prefilling restores an earlier query; the text watcher is already attached but its
            // callbacks are empty, so this starts no search.
            if (this.searchText != null)
            {
                searchBox.setText(this.searchText);
            }
        }
    }
    
    @Override
    public final void onClick(View view)
    {
        submitSearch();
    }
    
    private void submitSearch()
    {
        // The text is captured at submit time, so queryWaypoints and showResults both see the
        // submitted value rather than later edits.
        searchText = searchBox.getText().toString();
        scheduleSearch();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }
    
    final void scheduleSearch()
    {
        // Replacing pendingSearch before posting marks any earlier queued runnable as stale.
        pendingSearch = new SearchRunnable(this);
        // runOnUiThread runs the search at once when already on the UI thread and otherwise posts
        // it, so the query always runs on the UI thread.
        activity.runOnUiThread(pendingSearch);
    }
    
    final Cursor queryWaypoints()
    {
        // Arguments are added in the same order as their ? placeholders appear in where.
        final ArrayList<String> whereArgs = new ArrayList<String>();
        String where = "";
        // A null, blank or whitespace-only country code adds no country filter.
        if (countryCode != null && countryCode.trim().length() != 0)
        {
            where = "waypoint_country =?";
            whereArgs.add(countryCode);
        }
        if (searchText != null && searchText.trim().length() != 0)
        {
            if (!"".equals(where))
            {
                where = where + " AND ";
            }
            where = where + "(";
            where = where + WaypointColumns.NAME + " LIKE ?";
            // For example, the text lon gives the pattern %lon%, which is bound twice so it
            // matches anywhere in either the name or the identifier.
            final String searchTerm = "%" + searchText + "%";
            whereArgs.add(searchTerm);
            where = where + " OR ";
            where = where + WaypointColumns.W_ID + " LIKE ?";
            whereArgs.add(searchTerm);
            where = where + ")";
        }
        // The type clause is always appended, so where is never empty. AND is added only after an
        // earlier clause; with no country and no text, where is the type clause alone.
        if (!"".equals(where))
        {
            where = where + " AND ";
        }
        // restrict to waypoint types 1 through 16
        where = where + "(";
        where = where + WaypointColumns.TYPE + " = 1";
        where = where + " OR " + WaypointColumns.TYPE + " = 2";
        where = where + " OR " + WaypointColumns.TYPE + " = 3";
        where = where + " OR " + WaypointColumns.TYPE + " = 4";
        where = where + " OR " + WaypointColumns.TYPE + " = 5";
        where = where + " OR " + WaypointColumns.TYPE + " = 6";
        where = where + " OR " + WaypointColumns.TYPE + " = 7";
        where = where + " OR " + WaypointColumns.TYPE + " = 8";
        where = where + " OR " + WaypointColumns.TYPE + " = 9";
        where = where + " OR " + WaypointColumns.TYPE + " = 10";
        where = where + " OR " + WaypointColumns.TYPE + " = 11";
        where = where + " OR " + WaypointColumns.TYPE + " = 12";
        where = where + " OR " + WaypointColumns.TYPE + " = 13";
        where = where + " OR " + WaypointColumns.TYPE + " = 14";
        where = where + " OR " + WaypointColumns.TYPE + " = 15";
        where = where + " OR " + WaypointColumns.TYPE + " = 16";
        where = where + ")";
        final String sortOrder = WaypointColumns.NAME.toString() + " ASC";

        // With no filters, whereArgs is empty and becomes a zero-length array that matches the
        // absence of placeholders.
        final Cursor waypointCursor = WaypointQueries.queryWithArgs(activity.getContentResolver(), WaypointColumns.WAYPOINTS_URI, where,
                whereArgs.toArray(new String[] {}), sortOrder);

        return waypointCursor;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Any editor action, including Enter, submits; returning true reports the action as
        // handled.
        submitSearch();
        return true;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
        
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int count, int after)
    {
        
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Returning false leaves every key event to default handling.
        return false;
    }
}
