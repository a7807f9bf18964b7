/*
 * Draws a compass view from two ring bitmaps. The first ring is turned against the GPS tracker's
 * bearing. The second is turned by a bearing the user sets by dragging around the view's centre.
 * Both bitmaps are decoded and scaled again whenever the view size changes. The tracker is fetched
 * when the view is attached, and location updates only trigger a redraw while the view stays
 * attached.
 */
package com.daltalio.airnavigation.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.tracking.GpsTracker;

public class Compass extends View implements LocationListener, GestureDetector.OnGestureListener {
	private Bitmap ringBitmap;
	private Bitmap needleBitmap;
	/**
	 * Size the bitmaps were last scaled for. Both start at 0, so the first draw with a nonzero
	 * height loads the bitmaps.
	 */
	int cachedWidth;
	int cachedHeight;

	private final Paint paint = new Paint();

	private GpsTracker sensor;
	/**
	 * Set by the attach and detach callbacks; onLocationChanged redraws only while this is true.
	 */
	private boolean attached = false;
	/**
	 * onDraw sets the centre, and angleOf measures touch angles from it, so a drag before the
	 * first draw is measured from (0,0).
	 */
	private float centerX = 0;
	private float centerY = 0;
	/**
	 * Degrees added up from drags and taken % 360, so the value may be negative but stays between
	 * -360 and 360.
	 */
	private double bearing = 0;

	private final GestureDetector gestureDetector = new GestureDetector(this);

	public Compass(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector.setIsLongpressEnabled(false);
	}
	
	public Compass(Context context) {
		super(context);
		gestureDetector.setIsLongpressEnabled(false);
	}
	
	/**
	 * Returns null when the source has a zero side. Example: a 400 by 800 view with a 100 by 100
	 * source gives currentScreenRatio 2 and targetScreenRatio 1, so maxHeight becomes 400, and
	 * both scaleX and scaleY become 4, giving a 400 by 400 result.
	 */
	private static Bitmap scaleToFit(Bitmap from, float maxWidth, float maxHeight) {
		Bitmap to = null;

		int originalWidth = from.getWidth();
		int originalHeight = from.getHeight();
		if (originalHeight != 0 && originalWidth != 0) {
			float currentScreenRatio = maxHeight / maxWidth;
			// Float division: a 300 by 200 source gives a ratio of 1.5.
			float targetScreenRatio = (float) originalWidth / originalHeight;

			if (currentScreenRatio < targetScreenRatio) {
				maxWidth = maxHeight * targetScreenRatio;
			}
			else {
				maxHeight = maxWidth / targetScreenRatio;
			}

			float scaleX = maxHeight / originalWidth;
			float scaleY = maxWidth / originalHeight;

			Matrix m = new Matrix();
			m.postScale(scaleX, scaleY);
			to = Bitmap.createBitmap(from, 0, 0, originalWidth, originalHeight, m, true);
		}

		return to;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = paint;

		canvas.drawColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.FILL);

		int w = getWidth();
		int h = getHeight();
		// A zero height skips both loading and drawing.
		if (h != 0) {
			if (cachedWidth != w || cachedHeight != h) {
				cachedWidth = w;
				cachedHeight = h;

				Context context = getContext();

				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ring);
				ringBitmap = scaleToFit(bitmap, w, h);
				// The scaled result can be the source bitmap itself, in which case it is kept.
				if (bitmap != ringBitmap) {
					bitmap.recycle();
				}

				Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.orangering);
				needleBitmap = scaleToFit(bitmap2, w, h);
				if (bitmap2 != needleBitmap) {
					bitmap2.recycle();
				}
			}
			// Integer halves, so an odd width of 401 gives a centre of 200.
			centerX = (w / 2);
			centerY = (h / 2);

			// Moves the origin to the centre so that drawRotated's rotations turn each bitmap
			// about the middle of the view.
			canvas.translate((float) centerX, (float) centerY);
			// Before attach the sensor is null and the ring is drawn unrotated.
			drawRotated(ringBitmap, (sensor == null ? 0 : (float) -sensor.bearing), canvas, p);
			drawRotated(needleBitmap, (float) bearing, canvas, p);
		}
	}

	/**
	 * Places the bitmap's centre on the canvas origin. Its left edge is -w/2 - (bmW - w)/2, for
	 * example -200 - (266 - 400)/2 = -133 for a 266-pixel bitmap in a 400-wide view. The rotation
	 * is reversed after drawing, so later draws start from the same canvas state.
	 */
	private void drawRotated(Bitmap bitmap, float angle, Canvas canvas, Paint paint) {
		int w = getWidth();
		int h = getHeight();
		int flW = w / 2;
		int flH = h / 2;
		int bmW = bitmap.getWidth();
		int bmH = bitmap.getHeight();
		int offsetX = (bmW - w) / 2;
		int offsetY = (bmH - h) / 2;

		canvas.rotate(angle);
		canvas.drawBitmap(bitmap, -flW - offsetX, -flH - offsetY, paint);
		canvas.rotate(-angle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		sensor = AirApplication.getGpsTracker();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent finish, float dx, float dy) {
		// Takes finish minus dx and dy as the drag's earlier point, then turns bearing by the
		// change in angle between the two points seen from the centre.
		float startX = finish.getX() - dx;
		float startY = finish.getY() - dy;


		double angle1 = angleOf(finish.getX(), finish.getY());
		double angle2 = angleOf(startX, startY);

		double shift = angle1 - angle2;
		bearing = (bearing + shift) % 360;
		invalidate();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event first, and the normal view dispatch runs only when
		// the detector does not handle the event.
		boolean result = gestureDetector != null ? gestureDetector.onTouchEvent(ev) : false;
		if (!result) {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Gives the angle counter-clockwise from the positive x axis with y pointing up, in [0, 360).
	 * Example: centre (200,200) and touch (100,100) give deltaX = -100 and deltaY = 100, so atan
	 * gives 45, which becomes 135. A touch exactly on the centre gives NaN, from 0/0.
	 */
	private double angleOf(float x, float y) {
		double deltaX = x - centerX;
		double deltaY = centerY - y;
		double alpha = Math.toDegrees(Math.atan(Math.abs(deltaY) / Math.abs(deltaX)));

		if (deltaX < 0) {
			if (deltaY > 0) {
				alpha = 180 - alpha;
			}
			else {
				alpha = 180 + alpha;
			}
		}
		else {
			if (deltaY < 0) {
				alpha = 360 - alpha;
			}
		}
		alpha %= 360;
		return alpha;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if (attached) {
			// postInvalidate can be called from a thread other than the UI thread.
			postInvalidate();
		}		
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
