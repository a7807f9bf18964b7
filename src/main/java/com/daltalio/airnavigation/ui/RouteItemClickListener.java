/*
 * Item handler for the route list dialog. It takes the clicked row's route name, URI-encodes it,
 * asks the map fragment to load that route, and then dismisses the dialog.
 */
package com.daltalio.airnavigation.ui;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

final class RouteItemClickListener implements AdapterView.OnItemClickListener {
	final MapFragment fragment;
	private final Dialog dialog;

	RouteItemClickListener(MapFragment owner, Dialog dialog) {
		this.fragment = owner;
		this.dialog = dialog;
	}

	@Override final public void onItemClick(AdapterView l, View v, int position, long id) {
		TextView textView = (TextView) v.findViewById(R.id.routeName);
		if (textView != null) {
			// Encoding turns special characters into escapes; for example, My Route reaches
			// loadRoute as My%20Route.
			String encodedName = Uri.encode(textView.getText().toString());
			fragment.getActivity();
			MapFragment.loadRoute(fragment, encodedName);
		}
		dialog.dismiss();
	}
}
