/*
 * Maps each engine class number to its settings checkbox id. fromIndex turns a number back into a
 * constant by its position, so the declaration order must keep value equal to ordinal, from NONE
 * at 0 through FIR at 20.
 */
package com.daltalio.airnavigation.zones;

import android.view.View;

import com.daltalio.airnavigation.R;

/**
 * Airspace classes as numbered by the engine; the number indexes the zone colour tables and is
 * the bit of the airspace mask. Each class but NONE has a checkbox in the airspace settings.
 */
public enum AirspaceZone {
	/**
	 * NONE has no checkbox, so its view id is View.NO_ID.
	 */
	AIRSPACE_CLASS_NONE(0, View.NO_ID),
	AIRSPACE_CLASS_CTR(1, R.id.airspaceClassCtr),
	AIRSPACE_CLASS_TMZ(2, R.id.airspaceClassTmz),
	AIRSPACE_CLASS_A(3, R.id.airspaceClassA),
	AIRSPACE_CLASS_B(4, R.id.airspaceClassB),
	AIRSPACE_CLASS_C(5, R.id.airspaceClassC),
	AIRSPACE_CLASS_D(6, R.id.airspaceClassD),
	AIRSPACE_CLASS_E(7, R.id.airspaceClassE),
	AIRSPACE_CLASS_F(8, R.id.airspaceClassF),
	AIRSPACE_CLASS_G(9, R.id.airspaceClassG),
	AIRSPACE_CLASS_RESTRICTED(10, R.id.airspaceClassRestricted),
	AIRSPACE_CLASS_PROHIBITED(11, R.id.airspaceClassProhibited),
	AIRSPACE_CLASS_GLIDER_PROHIBITED(12, R.id.airspaceClassGliderProhibited),
	AIRSPACE_CLASS_DANGER(13, R.id.airspaceClassDanger),
	AIRSPACE_CLASS_WW(14, R.id.airspaceClassWw),
	AIRSPACE_CLASS_TSA(15, R.id.airspaceClassTsa),
	AIRSPACE_CLASS_TRA(16, R.id.airspaceClassTra),
	AIRSPACE_CLASS_MATZ(17, R.id.airspaceClassMatz),
	AIRSPACE_CLASS_RECREATIONAL(18, R.id.airspaceClassRecreational),
	AIRSPACE_CLASS_NATURE_RESERVE(19, R.id.airspaceClassNatureReserve),
	AIRSPACE_CLASS_FIR(20, R.id.airspaceClassFir);

	final int value;
	private final int viewId;

	AirspaceZone(int value, int viewId) {
		this.value = value;
		this.viewId = viewId;
	}

	public int index() {
		return value;
	}

	/**
	 * Returns the same number as index(): class C, for example, is 5 both as colour-table index
	 * and as mask bit.
	 */
	public int getBitIndex() {
		return value;
	}

	public int getViewId() {
		return viewId;
	}

	/** Throws ArrayIndexOutOfBoundsException for a class number the enum does not know. */
	public static AirspaceZone fromIndex(int index) {
		// values() follows declaration order, so fromIndex(7) gives AIRSPACE_CLASS_E; a negative
		// index also throws.
		return values()[index];
	}
}
