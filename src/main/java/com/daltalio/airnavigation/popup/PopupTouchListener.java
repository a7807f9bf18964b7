/*
 * Dismisses the owner's popup window when a touch lands outside it and consumes that event, while
 * every other touch returns false.
 */
package com.daltalio.airnavigation.popup;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
		
	final BasePopup owner;

	PopupTouchListener(BasePopup owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
			owner.popupWindow.dismiss();
			return true;
		}
		
		return false;		
	}

}
