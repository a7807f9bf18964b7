/*
 * An ImageView that is its own touch listener and turns two-finger pinches into scale values
 * passed to a ScaleListener. onTouch routes each event by its masked action. A first finger starts
 * a tap, and movement turns that into a drag. A second finger starts a pinch, and lifting a finger
 * ends it. Positions of pointer ids 0 and 1 live in currentPoints, and the pinch's starting pair
 * lives in anchorPoints.
 */
package com.daltalio.airnavigation.elevation;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ElevationView extends ImageView implements View.OnTouchListener {
	private ScaleListener scaleListener = null;

	public final void setScaleListener(ScaleListener listener) {

		scaleListener = listener;

	}

	private final boolean pinchEnabled = false;

	private TouchMode touchMode = TouchMode.NONE;
	private boolean moved = false;
	private final Point[] anchorPoints = new Point[2];
	private final Point[] currentPoints = new Point[2];

	@SuppressWarnings("unused") private final float baseRotation = 0.0f;
	/**
	 * Kept across pinches, since each pinch starts from the value the previous one left.
	 */
	private float scale = 30.0f;

	public ElevationView(Context context) {
		super(context);
		configure();
	}
	
	public ElevationView(Context context, AttributeSet attributes) {
		super(context, attributes);
		configure();
	}
	
	public ElevationView(Context context, AttributeSet attributes, int style) {
		super(context, attributes, style);
		configure();
	}
	
	private void configure() {

		@SuppressWarnings("unused") float density = getContext().getResources()
				.getDisplayMetrics().density;

		setOnTouchListener(this);
		setAdjustViewBounds(true);
	}

	private float currentPinchDistance() {

		return distance(anchorPoints[0], anchorPoints[1]);

	}

	/**
	 * Returns 0 when either point is missing, which pinch reads as having no start distance yet.
	 */
	private static float distance(Point p, Point q) {
		float distance = 0.0f;

		if (p != null && q != null) {
			float dx = p.x - q.x;
			float dy = p.y - q.y;
			distance = FloatMath.sqrt(dx * dx + dy * dy);
		}
		return (distance);
	}

	private float startPinchDistance;
	private float startScale;

	/**
	 * Records the starting spread and scale, so pinch can scale relative to them.
	 */
	private void beginPinch(MotionEvent motionEvent) {

		touchMode = TouchMode.ZOOM;

		// The first anchor is the first pointer's last known position, the
		// second anchor the second pointer's position at the start of the pinch.

		anchorPoints[0] = currentPoints[0];

		for (int i = 0; i < motionEvent.getPointerCount(); i++) {
			int pointerId = motionEvent.getPointerId(i);
			if (pointerId == 0 || pointerId == 1) {
				currentPoints[pointerId] = new Point(
						(int) motionEvent.getX(i),
						(int) motionEvent.getY(i));
			}

		}
		anchorPoints[1] = currentPoints[1];

		startPinchDistance = currentPinchDistance();
		startScale = scale;
	}

	// Track the first two pointers and note whether either of them moved.

	private void updatePointers(MotionEvent motionEvent) {

		for (int i = 0; i < motionEvent.getPointerCount(); i++) {
			int pointerId = motionEvent.getPointerId(i);
			if (pointerId == 0 || pointerId == 1) {
				int x = (int) motionEvent.getX(i);
				int y = (int) motionEvent.getY(i);

				// Only a changed position counts as movement, so repeated identical coordinates
				// leave moved false.
				if (currentPoints[pointerId] == null
						|| (currentPoints[pointerId].x != x || currentPoints[pointerId].y != y)) {
					currentPoints[pointerId] = new Point(x, y);
					moved = true;
				}
			}

		}
	}

	/**
	 * Scale is inversely proportional to finger spread. Starting at distance 100 with scale 30,
	 * spreading to 200 gives 15 and closing to 50 gives 60. The view does not bound this value;
	 * the listener does.
	 */
	private void pinch(MotionEvent motionEvent) {

		// A zero start distance means beginPinch lacked a second point, so the anchors are
		// captured again from the current points.
		if (startPinchDistance == 0.0f) {
			anchorPoints[0] = currentPoints[0];
			anchorPoints[1] = currentPoints[1];
			startPinchDistance = currentPinchDistance();
			startScale = scale;
		}
		if (startPinchDistance != 0.0f && touchMode != TouchMode.ROTATE) {
			float currentPinchDistance = ElevationView.distance(
					currentPoints[0], currentPoints[1]);
			if (currentPinchDistance > 0.0f) {
				scale = startScale * startPinchDistance / currentPinchDistance;
				if (scaleListener != null) {

					scaleListener.onScaleChanged(scale);
				}
				
			}
		}

	}

	private void endPinch() {
		touchMode = TouchMode.NONE;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		final int action = motionEvent.getAction();
		// ACTION_MASK keeps the low action bits and drops the pointer index bits.
		final int code = action & MotionEvent.ACTION_MASK;
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();

		boolean processedEvent = false;

		switch (code) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN | 0x100:
		case MotionEvent.ACTION_POINTER_DOWN | 0x200:
			beginPinch(motionEvent);
			processedEvent = true;
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_UP | 0x100:
		case MotionEvent.ACTION_POINTER_UP | 0x200:
			endPinch();
			processedEvent = true;
			break;

		// A new gesture puts both the anchor and the first current point at the touch location and
		// clears moved.
		case MotionEvent.ACTION_DOWN:
			touchMode = TouchMode.TAP;
			anchorPoints[0] = new Point(x, y);
			currentPoints[0] = new Point(x, y);
			moved = false;
			processedEvent = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = TouchMode.NONE;
			moved = false;
			processedEvent = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - anchorPoints[0].x;
			int dy = y - anchorPoints[0].y;

			updatePointers(motionEvent);

			// Until some pointer changes position, the event is consumed without changing mode.
			if (!moved) {
				processedEvent = true;
			} else if (touchMode == TouchMode.TAP
					|| touchMode == TouchMode.DRAG) {
				touchMode = TouchMode.DRAG;
				processedEvent = true;

			} else if (touchMode == TouchMode.ZOOM) {
				pinch(motionEvent);
				processedEvent = true;
			}

			break;
		}

		return processedEvent;
	}
}
