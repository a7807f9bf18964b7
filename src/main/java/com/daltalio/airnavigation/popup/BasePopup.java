package com.daltalio.airnavigation.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Wraps a PopupWindow; subclasses set contentView and optionally background, then call prepare()
 * before showing.
 */
public class BasePopup {

	/**
	 * The view displayed in the popup. See setContentView().
	 */
	protected View contentView;

	/**
	 * Background of the popup. Set it before calling prepare(); if it is
	 * null, a transparent background is used.
	 */
	protected Drawable background = null;

	/**
	 * Real popup window that displays the contentView.
	 */
	protected PopupWindow popupWindow;

	protected WindowManager windowManager;
	protected Context context;

	public final View getContentView() { return this.contentView; }

	/**
	 * Constructor.
	 * 
	 * @param context		Context
	 */
	public BasePopup(Context context) {
		this.context = context;
		this.popupWindow = new PopupWindow(context);
		// The touch interceptor dismisses the popup when the user touches outside it.
		this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
		
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}


	/**
	 * Prepare. Sets up all widths, heights data settings of the popup. Needs to
	 * be called before show().
	 */
	protected final void prepare() {
		//Check for contentView
		if (this.contentView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");

		//Check for background - if not set, use a transparent background
		if (this.background == null)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		else
			popupWindow.setBackgroundDrawable(this.background);

		//Size
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	

		popupWindow.setTouchable(true);
		// Being focusable and outside-touchable lets outside taps and the back key reach the popup
		// so it can close.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		//Set the contentView to be the displayed content of the popup window
		popupWindow.setContentView(contentView);
	}

	/**
	 * Set the contentView that is displayed in this popup.
	 * 
	 * @param contentView		View
	 */
	public final void setContentView(View contentView) {
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}

	/**
	 * Remove the popup from the screen.
	 */
	public final void dismiss() {
		popupWindow.dismiss();
	}
	
	public final boolean isShowing() {
		return popupWindow.isShowing();
	}

}
