/*
 * Turns a tap on a list item into a name selection: it reads the text of the row's name view and
 * passes it to the host's callback through onNameSelected.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointController;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SearchWaypointHost fragment;
	
	SearchItemClickListener(final SearchWaypointHost _fragment) {
		fragment = _fragment;
	}
	
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    	// A missing callback is filled from the last one WaypointController kept; if there is none
    	// there either, the tap is dropped.
    	if (fragment.callback == null) {
    		fragment.callback = WaypointController.getLastCallback();
    	}
        if (fragment.callback != null && view != null) {
                final TextView textView = (TextView) view.findViewById(R.id.name);
                if (textView != null) {
                	try {
                		fragment.callback.onNameSelected(textView.getText().toString());
                	}
                	catch (Exception e) {
                		fragment.callback.onNameSelected("");
                	}
                }
        }

	}
}
