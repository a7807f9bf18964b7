/*
 * Adapts the fragment's WaypointRecord list into rows inflated from userwaypoint_itemlist and
 * wires each row's controls back to the fragment. A record with nativeId -1 shows only a section
 * header. Any other record shows its icon, ident, name, id, a checkbox tied to selectedItems and
 * an arrow that opens the editor.
 */
package com.daltalio.airnavigation.waypoints.editor;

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
import com.daltalio.airnavigation.waypoints.WaypointIconResolver;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;

import java.util.ArrayList;

final class WaypointListAdapter extends ArrayAdapter implements SectionIndexer {
	/**
	 * The owning fragment, read by the row listeners for selectedItems, routeCallback and
	 * editWaypoint.
	 */
	final UserWaypointListFragment fragment;

	public WaypointListAdapter(UserWaypointListFragment fragment, Context context, ArrayList waypointList) {
		super(context, R.layout.userwaypoint_itemlist, R.id.NAME, waypointList);
		this.fragment = fragment;
	}
	
	public final Object[] getSections() {
        return null;
    }

    public final int getPositionForSection(int i) {
        return 0;
    }

    public final int getSectionForPosition(int i) {
        return 0;
    }

    public final View getView(int position, View v, ViewGroup parent) {
        View row = v;
        // A recycled row is reused as is, so each branch below sets both visibilities itself
        // rather than relying on the row's previous state.
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
            row = inflater.inflate(R.layout.userwaypoint_itemlist, null);
        }
        WaypointRecord wr = (WaypointRecord)getItem(position);
        int id = wr.nativeId;

        if(id == -1) {
            View content = row.findViewById(R.id.content);
            content.setVisibility(View.GONE);
            View sectionHeader = row.findViewById(R.id.sectionHeader);
            sectionHeader.setVisibility(View.VISIBLE);
            sectionHeader = row.findViewById(R.id.sectionHeader);
        } else {
            View content = row.findViewById(R.id.content);
            content.setVisibility(View.VISIBLE);
            View sectionHeader = row.findViewById(R.id.sectionHeader);
            sectionHeader.setVisibility(View.GONE);
            ImageView smallImg = (ImageView)row.findViewById(R.id.SMALL_IMG);
            try {
                // A failure to resolve the icon is printed and leaves whatever image the recycled
                // row already had.
                smallImg.setImageResource(WaypointIconResolver.resolveIcon(WaypointType.ofIndexOrUnknown(wr.dbId).getLargeIconRes(), wr.type, fragment.getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The NAME view receives ident and the IDENT view receives name.
            TextView name = (TextView)row.findViewById(R.id.NAME);
            name.setText(wr.ident);
            TextView name2 = (TextView)row.findViewById(R.id.IDENT);
            name2.setText(wr.name);
            row.findViewById(R.id.distance);
            TextView idView = (TextView)row.findViewById(R.id.ID);
            idView.setText("" + id);
            CheckBox cb = (CheckBox)row.findViewById(R.id.checkBox);
            // Listeners are created fresh on each bind, so they point at this position's record
            // rather than the one from the view's earlier use.
            cb.setOnClickListener(new ItemCheckClickListener(this, wr));
            smallImg.setOnClickListener(new CheckBoxClickListener(this, cb));
            // The checked state is restored from selectedItems, since a recycled row would
            // otherwise carry another record's checkbox state.
            boolean isSelected = fragment.selectedItems.contains(wr);
            cb.setChecked(isSelected);
            ImageButton rightArrow = (ImageButton)row.findViewById(R.id.rightArrow);
            rightArrow.setOnClickListener(new ArrowClickListener(this, wr));
        }
        // This is set for header and content rows alike; ItemClickListener does nothing unless the
        // fragment has a routeCallback.
        row.setOnClickListener(new ItemClickListener(this, wr));
        return row;
    }
}
