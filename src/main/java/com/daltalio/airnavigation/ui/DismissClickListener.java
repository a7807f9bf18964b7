/*
 * Dismisses the popup it was built with on any click; the clicked view is ignored.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;

import com.daltalio.airnavigation.popup.AnchoredPopup;

final class DismissClickListener
		  implements View.OnClickListener
		{
	final MapFragment outer;
	private final AnchoredPopup panel;

		  DismissClickListener(MapFragment mapFragment, AnchoredPopup panel)
		  {
		    outer = mapFragment;
		    this.panel = panel;
		  }

		  public final void onClick(View view)
		  {
		    this.panel.dismiss();
		  }
		}
