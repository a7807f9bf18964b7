/*
 * Save button of the aircraft editor: it checks the text fields and either shows an error message
 * or flags the save and closes the editor, leaving the write to onDestroyView.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;
import android.widget.EditText;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;

final class AircraftSaveListener implements View.OnClickListener {
	final AircraftEditorFragment editor;

	AircraftSaveListener(AircraftEditorFragment someEditor) {
		super();
		editor = someEditor;
	}


	@Override
	public final void onClick(View view) {
		final EditText make = (EditText)editor.contentView.findViewById(R.id.make);
		final EditText model = (EditText)editor.contentView.findViewById(R.id.model);
		final EditText identifier = (EditText)editor.contentView.findViewById(R.id.identifier);
		int error = -1;
		
		// Checks run in the order identifier, make, model and report only the first gap; e.g. with
		// blank identifier and make only the identifier message shows. Whitespace-only text counts
		// as empty.
		if (identifier.getText().toString().trim().length() == 0) {
			error = R.string.text_error_aircraft_info_missing_identifier;
		} else if (make.getText().toString().trim().length() == 0) {
			error = R.string.text_error_aircraft_info_missing_make;
		} else if (model.getText().toString().trim().length() == 0) {
			error = R.string.text_error_aircraft_info_missing_model;
		}
		if (error != -1) {
			AirApplication.showMessage(editor.getString(error));
		} else {
			editor.saveRequested = true;
			editor.resetMapState();			
		}
	}
}
