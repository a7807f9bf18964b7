package com.daltalio.airnavigation.flightrecorder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

/**
 * Cursor adapter for the flight list that shows a delete button on each row and connects it to the
 * DeleteListener set on the adapter.
 */
public final class FlightListAdapter extends SimpleCursorAdapter {

	DeleteListener listener;

	public FlightListAdapter(Context context, Cursor c, String[] from, int[] to) {
		super(context, R.layout.flightrecorder_itemlist, c, from, to);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter binds the cursor columns first, so the id text view already holds this
		// row's value.
		View v = super.getView(position, convertView, parent);
		final TextView t = (TextView)v.findViewById(R.id.flightRecorderId);
		// The displayed text of the id view is used as the flight id passed to the delete
		// callback.
		String text = t.getText().toString();
		final Button deleteButton = (Button) v.findViewById(R.id.delete);
		if (deleteButton != null) {
			deleteButton.setVisibility(View.VISIBLE);
			// A new listener is set on each bind, replacing the one left on a recycled row view.
			deleteButton.setOnClickListener(new DeleteClickListener(this,
					text));
		}
		return v;
	}

	public final void setDeleteListener(DeleteListener listener) {
		this.listener = listener;
	}
}
