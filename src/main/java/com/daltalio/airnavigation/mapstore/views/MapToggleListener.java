/*
 * Toggles one installed map from a selection row. It updates the check mark, the entry and the
 * native map at the row's position.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class MapToggleListener implements View.OnClickListener {

	private final ProductEntry2 product;
	private final CheckedTextView checkBox;
	private final int position;
	final InstalledProductAdapter adapter;

	MapToggleListener(final InstalledProductAdapter adapter, final CheckedTextView checkBox,
			final ProductEntry2 product, final int position) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.product = product;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		// The check mark and product.enabled are each flipped from their own value. The native
		// side then gets the new flag.
		final boolean checked = !checkBox.isChecked();
		checkBox.setChecked(checked);
		product.enabled = !product.enabled;
		AirNavigationEnvironment.getInstance().oglSetMapActive(position, product.enabled);
		adapter.notifyDataSetChanged();
	}

}
