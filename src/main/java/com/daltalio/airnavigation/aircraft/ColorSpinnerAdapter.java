/*
 * Spinner adapter for the color names in the aircraft editor; the closed spinner and every
 * drop-down row are drawn by one method from the aircraft_color layout, with the color name as
 * text.
 */
package com.daltalio.airnavigation.aircraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

public final class ColorSpinnerAdapter extends ArrayAdapter {

	final AircraftEditorFragment editor;	// containing view

	public ColorSpinnerAdapter(AircraftEditorFragment parent, Context context, String[] categories) {
		// Passed in ArrayAdapter's resource slot; both view methods are overridden and inflate
		// their own layout instead.
		super(context, R.id.text, categories);
		this.editor = parent;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return this.createView(position, convertView, parent);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return this.createView(position, convertView, parent);
	}

	private View createView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		final LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused and only its text is reset.
		if (newView == null) {
			newView = inflater.inflate(R.layout.aircraft_color, parent, false);
		}
		TextView categoryView = (TextView)newView.findViewById(R.id.text);
		String category = (String)this.getItem(position);

		// A null item leaves whatever text a recycled view already had.
		if ((category) != null) {
			categoryView.setText(category);
		}

		return newView;
	}
}
