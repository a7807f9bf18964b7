/*
 * Runs one queued search for its controller, passing the resulting cursor and the current search
 * text to the controller's listener, but only while this runnable is still the pending search.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.database.Cursor;

final class SearchRunnable
    implements Runnable
{

    final SearchController searchController;

    SearchRunnable(SearchController owner)
    {
        super();
        searchController = owner;
    }

    @Override
    public final void run()
    {
        if (searchController.pendingSearch == this)
        {
            final Cursor cursor = searchController.queryWaypoints();
            // Re-checked after the query; if pendingSearch was replaced meanwhile, the cursor is
            // not delivered.
            if (searchController.pendingSearch == this)
            {
                searchController.listener.showResults(cursor, searchController.searchText);
            }
        }
    }
}
