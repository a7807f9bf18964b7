package com.daltalio.airnavigation.units;

import com.daltalio.airnavigation.ui.MapHost;
import com.daltalio.airnavigation.ui.TouchTarget;

import java.util.LinkedList;

/**
 * 
 * MapViewport class represents a mapping viewport and provides functionalities
 * related to it.
 * 
 * MapViewport computes its mapping bounds around the center point.
 * 
 * In order to be notified about viewport-related events ViewportListener
 * interface can be implemented, or ViewportListenerAdapter can be used.
 * 
 * 
 */
public final class MapViewport implements TouchTarget, MapHost {
	/**
	 * Slope of a 45° line, defined by the horizontal and vertical distance between its 
	 * starting and end point.
	 */
	public static final float unitSlope = Math.abs((float) Math.tan(Math.toRadians(45)));

	/**
	 * DisplaySettings object the viewport is associated with
	 */
	public DisplaySettings settings = new DisplaySettings();
	
	/**
	 * Starts as NaN in both coordinates until setCenter is called.
	 */
	private final Point2 center = new Point2();
	
	/**
	 * Mapping bounds
	 */
	public final Bounds bounds = new Bounds();
	
	private final Bounds dragBounds = new Bounds();
	private final Bounds zoomBounds = new Bounds();
	
	/**
	 * These viewport fields are declared but not read by the methods here.
	 */
	private final float margin = 0.5f;
	/**
	 * The half extents start at 1, so the bounds span 2 units around the center until they are
	 * changed.
	 */
	private float halfWidth = 1;
	private float halfHeight = 1;
	private float dirX = -1;
	private float scaleX = 1;
	private float scaleY = 1;
	private float zoom = 1;
	private float tolerance = 0.01f;
	private final TouchState touches = new TouchState();
	
	private final LinkedList viewportListeners = new LinkedList();
	
	private final Point2 scratchPoint = new Point2();
	
	/**
	 * These flags are not touched by the methods here.
	 */
	private boolean dirty = false;
	
	private boolean busy = false;
	
	/**
	 * Returns the longitudinal component of the mapping bounds center
	 * 
	 * @return Longitudinal component of the mapping bounds center in lon-lat coordinates
	 */
	public final float getCenterX() {
		// Returns NaN before the first setCenter.
		return center.xCoord;
	}
	
	/**
	 * Returns the latitudinal component of the mapping bounds center
	 * 
	 * @return Latitudinal component of the mapping bounds center in lon-lat coordinates
	 */
	public final float getCenterY() {
		return center.yCoord;
	}

	/**
	 * Sets the mapping bounds center point and recomputes the mapping bounds
	 * around it.
	 * 
	 * @param newX Longitudinal component of the new mapping center in lon-lat coordinates
	 * @param newY Latitudinal component of the new mapping center in lon-lat coordinates
	 */
	public final synchronized void setCenter(float newX, float newY) {
		// The center is written under the viewport's lock, while readers of bounds must lock on
		// bounds itself.
		center.xCoord = newX;
		center.yCoord = newY;
		
		// The four edges are updated together under the bounds lock, so a reader holding that lock
		// never sees a half-updated box.
		synchronized(bounds) {
			// Example: with the center at 10 and halfWidth 1, the X range runs from 9 to 11.
			bounds.minX = center.xCoord - halfWidth;
			bounds.maxX = center.xCoord + halfWidth;
		
			bounds.minY = center.yCoord - halfHeight;
			bounds.maxY = center.yCoord + halfHeight;
		}
	}
	
	/**
	 * Adds a ViewportListener
	 * @param viewportListener ViewportListener to be added
	 */
	public final void addViewportListener(ViewportListener viewportListener) {
		// The list is not synchronized, so adding and removing must happen on a single thread.
		this.viewportListeners.add(viewportListener);
	}
	
	/**
	 * Removes a ViewportListener
	 * @param viewportListener ViewportListener to be removed
	 */
	public final void removeViewportListener(ViewportListener viewportListener) {
		this.viewportListeners.remove(viewportListener);
	}

}
