/*
 * Builds the rows of the aircraft list from the list AircraftManager loads. Each row layout holds
 * both a section header and a content part: incomplete entries show the header, complete ones show
 * make and model, identifier, type icon and a checkbox tied to the fragment's selection. Row
 * listeners send checkbox clicks to the selection, icon clicks to the checkbox, arrow clicks to
 * the editor and whole-row clicks to AircraftConfirmClickListener.
 */
package com.daltalio.airnavigation.aircraft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

import java.util.ArrayList;

// adapter for the list of custom aircrafts
final class AircraftListAdapter extends ArrayAdapter implements SectionIndexer {

	final AircraftListFragment fragment;

	public AircraftListAdapter(AircraftListFragment savedLocationListFragment, final Context context, final ArrayList savedLocations) {
		// R.id.NAME is the text view ArrayAdapter fills by default; getView below does its own
		// binding.
		super(context, R.layout.aircraft_itemlist, R.id.NAME, savedLocations);
		this.fragment = savedLocationListFragment;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Recycled rows are reused as they are, so each branch below must set the visibility of
		// both the header and the content.
		if (rowView == null) {
			final LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.aircraft_itemlist, null);
		}
		Aircraft anAircraft = (Aircraft)this.getItem(position);
		// isComplete doubles as the header flag in this list.
		if (!anAircraft.isComplete) {    // "section title" row
			rowView.findViewById(R.id.content).setVisibility(View.GONE);
			rowView.findViewById(R.id.sectionHeader).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.sectionHeader);
		} else {    // "content row"
			rowView.findViewById(R.id.content).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.sectionHeader).setVisibility(View.GONE);
			ImageView imgV = (ImageView)rowView.findViewById(R.id.SMALL_IMG);
			try {
				imgV.setImageResource(Aircraft.iconForType(anAircraft.type));
			} catch (Exception e) {e.printStackTrace();}

			TextView nv1 = (TextView)rowView.findViewById(R.id.NAME);
			TextView nv2 = (TextView)rowView.findViewById(R.id.IDENT);
			nv1.setText(anAircraft.make + " " + anAircraft.model);
			nv2.setText(anAircraft.identifier);
			rowView.findViewById(R.id.ID);
			final CheckBox cb = (CheckBox) rowView.findViewById(R.id.checkBox);
			// Listeners are replaced on every bind so that a recycled row acts on its current
			// aircraft, not the one it showed before.
			cb.setOnClickListener(new AircraftCheckListener(this, anAircraft));
			imgV.setOnClickListener(new RowClickListener(this, cb));
			// Checked state is restored from the selection because a recycled checkbox keeps its
			// old state; setChecked does not fire the click listener.
			cb.setChecked(this.fragment.selection.contains(anAircraft));
			ImageButton arrow = (ImageButton)rowView.findViewById(R.id.rightArrow);
			arrow.setOnClickListener(new ArrowClickListener(this, anAircraft));
		}
		// identLabel visibility is set for header and content rows alike.
		rowView.findViewById(R.id.identLabel).setVisibility((anAircraft.identVisible) ? View.VISIBLE : View.INVISIBLE);
		rowView.setOnClickListener(new AircraftConfirmClickListener(this, anAircraft));
		return rowView;
	}

	@Override
	public final int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public final int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public final Object[] getSections() {
		return null;
	}
}
