/*
 * Modal editor for one aircraft profile. newInstance wraps the given profile, or a blank
 * incomplete one, and binds it to the activity; onCreateView fills the text fields and the type
 * and color spinners once and reuses that view afterwards. The save and cancel listeners only set
 * saveRequested and call resetMapState; the write happens in onDestroyView, which copies changed
 * values back into the same Aircraft object, stores it through AircraftManager and asks the
 * attached list fragment to refresh.
 */
package com.daltalio.airnavigation.aircraft;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.ModalDialogBase;

// popup for adding or editing aircraft details
public final class AircraftEditorFragment extends ModalDialogBase {

	/**
	 * The profile being edited; values are written into this same object, so a caller that passed
	 * it in sees the new values.
	 */
	Aircraft aircraft;
	/**
	 * Set true only by the save listener after its checks pass; onDestroyView reads it to decide
	 * whether to store anything.
	 */
	boolean saveRequested = false;
	/**
	 * List to refresh after a save; AircraftListFragment.editAircraft sets it, and it is cleared
	 * each time the view is destroyed.
	 */
	public AircraftListFragment listener = null;
	/**
	 * Static, so shared by every editor instance: canStart returns it and setProgressVisible sets
	 * it.
	 */
	private static boolean keepState = false;
	private static Activity currentActivity = null;

	@Override
	public final boolean canStart() {
		return keepState;
	}
	
	@Override
	public final void setProgressVisible(boolean value) {
		keepState = value;
	}

	public static AircraftEditorFragment newInstance(final Activity activity, Aircraft anAcft) {
		AircraftEditorFragment aef = new AircraftEditorFragment();
		if (anAcft == null) {
			aef.aircraft = new Aircraft("", "", "", "", "");
			aef.aircraft.isComplete = false;
		} else {
			aef.aircraft = anAcft;
		}
		// Gives null when bindActivity fails, so callers must check the result before using it.
		return aef.bindActivity(activity) ? aef : null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(false);
	}

	// Popup for editing aircraft info (shows initially when the user clicks on the plus
	// symbol in "aircraft popup view". Also appears when the user clicks on the arrow
	// next to each aircraft in the aircraft popup list view.
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained view is detached from any other parent before being returned again, because a
		// view can have only one parent.
		if (contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if ((parent != container) && (parent != null)) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.aircraft_editor_popup_natural, container, false);
			final EditText make = (EditText)contentView.findViewById(R.id.make);
			final EditText model = (EditText)contentView.findViewById(R.id.model);
			final EditText identifier = (EditText)contentView.findViewById(R.id.identifier);
			final Spinner typeSpinner = (Spinner)contentView.findViewById(R.id.type);
			if (aircraft != null) {
				make.setText(aircraft.make);
				model.setText(aircraft.model);
				identifier.setText(aircraft.identifier);
				
				// Unknown values fall back to index 0, so the empty type of a new profile shows
				// ACFT first.
				int acftTypeIndex = Aircraft.indexOfType(aircraft.type);
				TypeSpinnerAdapter spinnerAdapter = new TypeSpinnerAdapter(this, getActivity() , Aircraft.TYPES);
				spinnerAdapter.setDropDownViewResource(R.layout.aircraft_color);
				typeSpinner.setAdapter(spinnerAdapter);
				typeSpinner.setSelection(acftTypeIndex);
				
				// Likewise the empty color of a new profile selects Black.
				int colorIndex = Aircraft.indexOfColor(aircraft.color);
				Spinner spinner = (Spinner)contentView.findViewById(R.id.color);
				spinner.setAdapter(new ColorSpinnerAdapter(this, getActivity(), Aircraft.colors));
				spinner.setSelection(colorIndex);
			}
			
			Button saveButton = (Button)contentView.findViewById(R.id.save);
			saveButton.setOnClickListener(new AircraftSaveListener(this));
			Button cancelButton = (Button)contentView.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new AircraftCancelListener(this));
			setTitle2("Aircraft profile");
			return contentView;
		}
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		if (saveRequested) {
			final EditText make = (EditText)contentView.findViewById(R.id.make);
			final EditText model = (EditText)contentView.findViewById(R.id.model);
			final EditText identifier = (EditText)contentView.findViewById(R.id.identifier);
			final Spinner typeSpinner = (Spinner)contentView.findViewById(R.id.type);
			final Spinner colorSpinner = (Spinner)contentView.findViewById(R.id.color);
			if (this.aircraft != null) {
				try {
					String color = (String)colorSpinner.getSelectedItem();
					String type = (String)typeSpinner.getSelectedItem();
					// Stores only when the profile is new or some field differs; e.g. reopening a
					// profile and saving without edits writes nothing and skips the refresh.
					if (!this.aircraft.isComplete ||
							(!make.getText().toString().equals(this.aircraft.make)) ||
							!identifier.getText().toString().equals(this.aircraft.identifier) ||
							!model.getText().toString().equals(this.aircraft.model) ||
							!type.equals(this.aircraft.type) ||
							!color.equals(this.aircraft.color)) {
						// The old identifier is taken before the fields are overwritten, because
						// renameAircraft receives both the old identifier and the updated profile.
						String oldIdentifier = this.aircraft.identifier;
						boolean identifierChanged = !identifier.getText().toString().equals(this.aircraft.identifier);
						this.aircraft.color = color;
						this.aircraft.type = type;
						this.aircraft.model = model.getText().toString();
						this.aircraft.identifier = identifier.getText().toString();
						this.aircraft.make = make.getText().toString();
						if (identifierChanged)
							AircraftManager.renameAircraft(oldIdentifier, this.aircraft);
						else
							AircraftManager.saveAircraft(this.aircraft);
						// Marked complete only after the store call, so if that call throws, a new
						// profile is still treated as new.
						this.aircraft.isComplete = true;
						if (this.listener != null)
							this.listener.refreshList();
					}
				} catch (Exception e) {
					// Any exception during the save is printed and swallowed; the view is still
					// torn down.
					e.printStackTrace();
				}
			}
		}
		// Cleared on every destroy, whether or not a save happened.
		listener = null;
		super.onDestroyView();
	}
	@Override
	protected final boolean usesDialogStyle() {
		return false;
	}
}
