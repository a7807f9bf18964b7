/*
 * Row adapter for InstalledProductsFragment. Each row shows a product's label and detail in black
 * on an alternating background. Outside select mode a delete button calls the fragment's
 * removeProduct. In select mode a check mark toggles the map through MapToggleListener.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltalio.airnavigation.ScreenScale;

import java.util.ArrayList;

public final class InstalledProductAdapter extends ArrayAdapter {

	public InstalledProductAdapter(InstalledProductsFragment afragment, final Context ctx, final int objectId, final ArrayList products) {
		super(ctx, objectId, com.daltalio.airnavigation.R.id.name, products);
		fragment = afragment;
	}

	final InstalledProductsFragment fragment;

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// The base class inflates the layout the fragment chose and sets the item's toString in
		// the name view; that text is then replaced by the label.
		final View view = super.getView(position, convertView, parent);
		// The entry is read from the fragment's products list at the same position.
		final ProductEntry2 product = (ProductEntry2) fragment.products.get(position);

		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.status)).setText(product.detail);
		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.name)).setText(product.label);

		if (fragment.selectMode != true) {
			final String text = ((TextView) view.findViewById(com.daltalio.airnavigation.R.id.status)).getText()
					.toString();
			final ImageButton button = (ImageButton) view.findViewById(com.daltalio.airnavigation.R.id.delete);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new RemoveProductListener(this, product));
		} else {
			final CheckedTextView checkBox = (CheckedTextView) view.findViewById(com.daltalio.airnavigation.R.id.enabled);
			final String message = ((TextView) view.findViewById(com.daltalio.airnavigation.R.id.status)).getText()
					.toString();
			// If the layout lacks the check view, the row gets no toggle.
			if (checkBox != null) {
				checkBox.setChecked(product.enabled);
				final MapToggleListener listener = new MapToggleListener(this, checkBox, product, position);
				checkBox.setOnClickListener(listener);
				// The row and the check view share one listener, so tapping either flips the same
				// state.
				view.setOnClickListener(listener);
			}
		}

		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.status)).setTextColor(Color.BLACK);
		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.name)).setTextColor(Color.BLACK);

		view.setBackgroundColor(ScreenScale.alternateRowColor(position));
		return view;
	}
}
