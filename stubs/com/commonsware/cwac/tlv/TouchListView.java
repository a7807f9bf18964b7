// Stand-in for the CWAC TouchListView library: a ListView whose rows can be dragged to a new position.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class TouchListView extends ListView {
	private e dropListener;
	private int dragFrom = AdapterView.INVALID_POSITION;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** setDropListener; null turns dragging off. */
	public void a(e listener) {
		dropListener = listener;
		dragFrom = AdapterView.INVALID_POSITION;
	}

	/**
	 * While a drop listener is set, a touch that goes down on one row and up on another drops the
	 * first row there; a touch that stays on its row is an ordinary click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dropListener == null) {
			return super.onTouchEvent(ev);
		}
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = position;
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:
			// the list does not scroll while a row is dragged
			return dragFrom != AdapterView.INVALID_POSITION || super.onTouchEvent(ev);
		case MotionEvent.ACTION_UP:
			int from = dragFrom;
			dragFrom = AdapterView.INVALID_POSITION;
			// The library starts a drag only from a row's grabber view and moves a floating image
			// of the row; here a drop needs neither.
			if (from != AdapterView.INVALID_POSITION && position != AdapterView.INVALID_POSITION && position != from) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				dropListener.a(from, position);
				return true;
			}
			return super.onTouchEvent(ev);
		default:
			dragFrom = AdapterView.INVALID_POSITION;
			return super.onTouchEvent(ev);
		}
	}
}
