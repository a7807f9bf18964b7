/*
 * Renders the country spinner from a list of CountryEntry items, showing only each country's name.
 * Both the closed spinner and its drop-down go through one bind method, so the two look the same.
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

import java.util.LinkedList;

public final class CountryAdapter extends ArrayAdapter {

    final UserWaypointEditor editor;

    public CountryAdapter(UserWaypointEditor editor, Context context, LinkedList list) {
        super(context, R.id.text, list);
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
     * Reuses convertView when the spinner hands one back and inflates the spinnerrow_natural row
     * only when it is null, so one view serves each visible row.
     */
    private View bindView(int position, View convertView, ViewGroup parent) {

        getContext();
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.spinnerrow_natural, parent, false);
        }
        TextView label = (TextView)convertView.findViewById(R.id.text);
        String test = "Getting item at position " + position;
        CountryEntry selection = (CountryEntry)getItem(position);
        // A null item leaves the row as it was; otherwise the name is written and the icon view is
        // set to GONE, so no flag image is shown and the icon takes no room in the row.
        if (selection != null) {
            label.setText(selection.countryName);
            ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
        }

        return convertView;
    }


}
