/*
 * Spinner adapter for aircraft types in the editor; each row, open or closed, shows the type code
 * beside its icon from Aircraft.iconForType on a white background.
 */
package com.daltalio.airnavigation.aircraft;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

// adapter for the aircraft type spinner
public final class TypeSpinnerAdapter extends ArrayAdapter {

	final AircraftEditorFragment editor;	// containing view

	public TypeSpinnerAdapter(AircraftEditorFragment parent, Context context, String[] categories) {
		// Passed in ArrayAdapter's resource slot; both view methods are overridden and inflate
		// spinnerrow_natural themselves.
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

	// called for each row in the aircraft type spinner; shows the type name and its icon
	private View createView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		final LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled view is reused; only its text and icon are reset below.
		if (newView == null) {
			newView = inflater.inflate(R.layout.spinnerrow_natural, parent, false);
		}
		TextView categoryView = (TextView)newView.findViewById(R.id.text);
		String category = (String)this.getItem(position);

		// Text, icon and background are set only for non-null items, so a recycled row otherwise
		// keeps its previous content.
		if ((category) != null) {
			categoryView.setText(category);
			ImageView imageView = (ImageView)newView.findViewById(R.id.icon);
			// Unknown codes get the unknown drawable rather than an exception.
			imageView.setImageResource(Aircraft.iconForType(category));
			imageView.setBackgroundColor(Color.WHITE);
		}

		return newView;
	}
}
