/*
 * Cancel button of the aircraft editor: it clears saveRequested before closing, so the editor's
 * onDestroyView writes nothing back.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;

final class AircraftCancelListener implements View.OnClickListener {
	final AircraftEditorFragment editor;

	AircraftCancelListener(AircraftEditorFragment someEditor) {
		super();
		editor = someEditor;
	}


	@Override
	public final void onClick(View view) {
		editor.saveRequested = false;
		editor.resetMapState();
	}
}
