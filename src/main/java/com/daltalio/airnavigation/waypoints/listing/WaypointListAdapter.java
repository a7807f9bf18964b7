/*
 * Shows a list of nearby waypoints from an array of WaypointRecord items: records with nativeId -1
 * render as distance headers and the rest as waypoint rows. Row clicks and arrow clicks go back to
 * the owning NearbyWaypointFragment's listener through ItemClickListener and ArrowClickListener.
 * Fast-scroll sections come from a WaypointSectionIndexer built over the same array.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointIconResolver;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;

public final class WaypointListAdapter extends ArrayAdapter implements SectionIndexer {
	
	final NearbyWaypointFragment owner;
	
	WaypointSectionIndexer indexer;

	public WaypointListAdapter(final NearbyWaypointFragment _fragment, final Context context, final Object[] values) {
		super(context, R.layout.waypoint_itemlist, R.id.NAME, values);
		owner = _fragment;
		indexer = new WaypointSectionIndexer(owner, values);
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Get the data item for this position
        // Check if an existing view is being reused, otherwise inflate the view
        View v = convertView;
        // A recycled view is reused as it is, and a new row is inflated only when none is offered.
        if (v == null) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.waypoint_itemlist, null);
        }
        final WaypointRecord data = (WaypointRecord) getItem(position);
		final int nativeId = data.nativeId;

        // nativeId -1 marks a header row, whose text is the record's distance formatted with the
        // app settings, the same label WaypointSectionIndexer groups by.
        if (nativeId == -1) {
                v.findViewById(R.id.content).setVisibility(View.GONE);
                v.findViewById(R.id.sectionHeader).setVisibility(View.VISIBLE);
                final TextView ch = (TextView) v.findViewById(R.id.sectionHeader);
                ch.setText(data.formatDistance(owner.appContext.settings));
        }
        else {
			// Both visibilities are reset on every bind because a recycled view may last have
			// shown the other kind of row.
			v.findViewById(R.id.content).setVisibility(View.VISIBLE);
			v.findViewById(R.id.sectionHeader).setVisibility(View.GONE);

			final ImageView img = (ImageView) v.findViewById(R.id.SMALL_IMG);
			try {
				// The icon is the large icon of the type given by dbId, adjusted by resolveIcon
				// with data.type; if this throws, the view keeps whatever image it had.
				img.setImageResource(WaypointIconResolver.resolveIcon(WaypointType.ofIndexOrUnknown(data.dbId).getLargeIconRes(), data.type, owner.getActivity()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			((TextView) v.findViewById(R.id.NAME)).setText(data.ident);
			((TextView) v.findViewById(R.id.IDENT)).setText(data.name);
			((TextView) v.findViewById(R.id.distance)).setText(owner.appContext.settings.formatDistance(data.distance));
			((TextView) v.findViewById(R.id.ID)).setText(nativeId + "");


			final ImageButton b = (ImageButton) v.findViewById(R.id.rightArrow);
			// The arrow listener is set only for content rows.
			b.setOnClickListener(new ArrowClickListener(this, data));
        }
        // Header rows get a click listener too, so tapping a distance header reports that record
        // as selected.
        v.setOnClickListener(new ItemClickListener(this, data));
		return v;
	}

	@Override
	public final int getPositionForSection(final int sectionIndex) {
		try {
			// Lookup failures, including a section the indexer has no entry for, surface as a
			// NullPointerException and are mapped to position 0.
			return indexer.getPositionForSection(sectionIndex);
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public final int getSectionForPosition(final int position) {
		try {
			return indexer.getSectionForPosition(position);
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public final Object[] getSections() {
		try {
			return indexer.getSections();
		} catch (NullPointerException e) {
			return null;
		}
	}
	
}
