package com.daltalio.airnavigation.views;

/**
 * Callbacks for HSI state changes; HSI keeps one, set through setListener.
 */
public interface HSIListener {
	void onHeadingChanged();
	void onDataChanged();
}
