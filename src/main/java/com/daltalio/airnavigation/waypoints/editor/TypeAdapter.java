/*
 * Renders the waypoint type spinner from an array of WaypointType values, each row showing the
 * type's label and its large icon. getView and getDropDownView share one bind method, so closed
 * and open spinner rows match.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointType;

public final class TypeAdapter extends ArrayAdapter {

    final UserWaypointEditor editor;

    public TypeAdapter(UserWaypointEditor editor, Context context, WaypointType[] types) {
        super(context, R.id.text, types);
        this.editor = editor;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    /**
     * Recycles convertView when given and inflates the spinnerrow_natural layout only for a fresh
     * row; the country spinner uses the same row layout.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.spinnerrow_natural, parent, false);
        }
        TextView label = (TextView)convertView.findViewById(R.id.text);
        WaypointType selection = (WaypointType)getItem(position);
        // For a null item the row keeps its previous text and icon; otherwise both are replaced
        // from the type.
        if (selection != null) {
            label.setText(selection.getLabel());
            ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
            icon.setImageResource(selection.getLargeIconRes());
        }

        return convertView;
    }

}
