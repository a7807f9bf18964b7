package com.daltalio.airnavigation.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltalio.airnavigation.R;

/**
 * A popup view with arrows pointing towards an anchor-view
 */
public final class AnchoredPopup extends BasePopup {

	/** Arrows. */
	private ImageView	arrowDown, arrowUp;
	
	/** 1 = left, 2 = right, 3 = center, 4 = automatic */
	private int animationMode;

	/** Show arrows or not, Default *true*. */
	private boolean showArrows;

	private final int flags;
	public final View findView(int id) { return contentView.findViewById(id); }
	private final LayoutInflater inflater;

	/**
	 * Construct the popup from the given layout.
	 * 
	 * @param context
	 * @param layoutID
	 */
	public AnchoredPopup(Context context, int layoutID) {
		super(context);
		this.flags = 0;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This runs while contentView is still null; the inflated view is only handed to the
		// window later by prepare().
		setContentView(contentView);
		this.contentView = inflater.inflate(layoutID, null);
		// The arrows are optional; if either is missing or of the wrong type, the arrow methods
		// skip arrow placement.
		try {
			this.arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
			this.arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
		}
		catch (ClassCastException e) {}
		catch (NullPointerException e) {}
		this.animationMode = 4;	// automatic
		this.showArrows = true;
	}
	
	public final void showAnchoredTo(View anchorView) {
		this.prepare();
		
		final int[] probeCoords = new int[2];
		anchorView.getLocationOnScreen(probeCoords);
		// On-screen bounds of the anchor view; its center X is used for the arrow position and the
		// animation.
		final Rect probeRect = new Rect(probeCoords[0],probeCoords[1],probeCoords[0]+anchorView.getWidth(),probeCoords[1]+anchorView.getHeight());
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Raw WRAP_CONTENT values are passed here as measure specs rather than specs built with
		// MeasureSpec.
		this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int contentWidth = this.contentView.getMeasuredWidth();
		final int contentHeight = this.contentView.getMeasuredHeight();
		final int displayWidth = windowManager.getDefaultDisplay().getWidth();
		
		int posLeft = probeRect.left;
		
		this.moveArrow(R.id.arrow_up, probeRect.centerX() - posLeft);
		final FrameLayout header = (FrameLayout) this.contentView.findViewById(R.id.header2);
		if(header != null)
			header.getLayoutParams().width = contentWidth;
		
		final FrameLayout footer = (FrameLayout) this.contentView.findViewById(R.id.footer);
		if(footer != null)
			footer.getLayoutParams().width = contentWidth;
		
		this.setAnimation(displayWidth, probeRect.centerX(), false);
		// The popup is placed at the anchor's left edge, just below the anchor.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, posLeft, probeRect.bottom);
	}

	/**
	 * Show the popup at the given point, or centered on the display if x is -1
	 * 
	 * @param anchor
	 * @param x
	 * @param y
	 */
	public final void showAt(View anchor, int x, int y) {
		this.prepare();
		
		final int displayWidth = windowManager.getDefaultDisplay().getWidth();
		final int displayHeight = windowManager.getDefaultDisplay().getHeight();
		
		// -1 in x is the sentinel for centering the popup on the display.
		if(x == -1){ 
			x = displayWidth/2;
			y = displayHeight/2;
		}
		// A 10 px probe box is built around the point; the popup sits above its top or below its
		// bottom.
		final Rect probeRect = new Rect (x, y, x+10, y+10);
			
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		final int contentWidth = this.contentView.getMeasuredWidth();
		final int contentHeight = this.contentView.getMeasuredHeight();
		
		final int posLeft = (displayWidth - contentWidth)/2;
		int posTop = probeRect.top - contentHeight;

		// show below the point if there is no room above it
		final boolean onTop;
		// If the content is taller than the distance from the screen top to y, the popup is placed
		// below the point with the up arrow.
		if (contentHeight > y) {
			posTop = probeRect.bottom;
			onTop = false;
		} else {
			onTop = true;
		}

		final int anchorId	= onTop ? R.id.arrow_down : R.id.arrow_up;
		moveArrow(anchorId, probeRect.centerX() - posLeft);
		
		setAnimation(displayWidth, probeRect.centerX(), onTop);
		
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, posLeft, posTop);
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set
	 *            TRUE if displayed on top of anchor view and vice versa
	 */
	private void setAnimation(int screenWidth, int requestedX, boolean onTop) {
			final int arrowWidth = (this.arrowUp == null) ? 0 : this.arrowUp.getMeasuredWidth();
		
			int arrowPos = requestedX - arrowWidth / 2;
	
			switch (this.animationMode) {
			case 1:
				this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				break;
				
			case 2:
				this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				break;
				
			case 3:
				this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				break;
				
			case 4:
				// In automatic mode the arrow position picks the style by screen quarter: the left
				// quarter, the middle half, or the rest.
				if (arrowPos <= screenWidth / 4) {
					this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				} else if (arrowPos > screenWidth / 4	&& arrowPos < (screenWidth / 4 * 3)) {
					this.popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				} else {
					this.popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
				}
				break;
				
			} //switch
	}
	
	/**
	 * The shown arrow is centered on arrowX, counted from the popup's left edge.
	 */
	private void moveArrow(int type, int arrowX) {
		if (this.arrowUp == null || this.arrowDown == null) {
			return;
		}
		
		final View showArrow = (type == R.id.arrow_up) ? this.arrowUp : this.arrowDown;
		final View hideArrow = (type == R.id.arrow_up) ? this.arrowDown : this.arrowUp;
		final int arrowWidth = this.arrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);
		
		final ViewGroup.MarginLayoutParams paramsShowArrow = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		// The arrow is centered on the x position, so an arrow 20 px wide at x = 100 gets a left
		// margin of 90.
		paramsShowArrow.leftMargin = arrowX - arrowWidth / 2;
		hideArrow.setVisibility(View.INVISIBLE);
	}
}
