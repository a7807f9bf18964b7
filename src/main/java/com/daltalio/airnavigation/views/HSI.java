/*
 * Draws a horizontal situation indicator from a stack of bitmaps. Position, heading and target
 * come in through updateState, setAircraftPosition and setTarget. updateBearing turns them into a
 * distance and a bearing relative to the heading. updateDeviation compares that bearing with the
 * ring angle the user drags, giving a needle deflection clamped to 12 degrees and a to/from flag.
 * onDraw rebuilds the bitmaps whenever the size changes. It also turns the compass rose one degree
 * per frame toward the tracker bearing and layers the dial over it. onDraw, recycleBitmaps and
 * invalidateCache lock the view, so bitmaps are not recycled in the middle of a draw.
 */
package com.daltalio.airnavigation.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.units.GreatCircle;
import com.daltalio.airnavigation.map.GeoPoint;

public class HSI extends View implements GestureDetector.OnGestureListener {
	private final Paint paint = new Paint();

	private Bitmap ringOutBitmap;
	private Bitmap orangeRingBitmap;
	private Bitmap referenceBitmap;
	private Bitmap backgroundBitmap;
	private Bitmap needleOuterBitmap;
	private Bitmap needleInnerBitmap;
	private Bitmap vorBitmap;
	private Bitmap bugBitmap;
	private Bitmap whiteBorderBitmap;
	private Bitmap invalidBitmap;
	
	/**
	 * Largest scaled size scaleToFit has computed; it only grows, because of Math.max.
	 */
	public int bitmapWidth;
	public int bitmapHeight;

	/**
	 * onDraw sets this to the view's centre, and angleOf measures touch angles from it.
	 */
	private final PointF center = new PointF(0, 0);
	/**
	 * Course angle in degrees, set by dragging and stored under "HSIRingAngle".
	 */
	private double ringAngle = 0;
	private GestureDetector gestureDetector;
	private boolean attached;
	/**
	 * Distance from the aircraft to the target, as returned by GreatCircle.haversineMeters.
	 */
	public double distance = 0;
		
	/**
	 * Size the bitmaps were built for; when either value differs from the view size, onDraw
	 * rebuilds them.
	 */
	int lastWidth;
	int lastHeight;
	
	private HSIListener listener;
	
	/**
	 * Distance limit for valid navigation, in the same unit as distance.
	 */
	final double maxRange = 926000.0;
	GeoPoint target = new GeoPoint(0, 0);
	/**
	 * True only when hasBearing is set and distance is below maxRange; otherwise the invalid
	 * overlay is drawn.
	 */
	boolean withinRange = false;
	/**
	 * Set from the tracker's speed being above 10.
	 */
	boolean hasBearing = false;
	
	/**
	 * Whole degrees. onDraw moves currentRotation one degree per frame toward targetRotation.
	 */
	int targetRotation = 0;
	int currentRotation = 0;
	
	/**
	 * Starts with NaN coordinates, so updateBearing does nothing until a position is set.
	 */
	GeoPoint aircraftPosition = new GeoPoint();
	double heading = 0;
	double relativeBearing;
	/**
	 * relativeBearing as it was when updateDeviation last ran; it positions the bug.
	 */
	private double lastBearing;
	double deviation;
	/**
	 * The deviation folded into the range -90 to 90 and clamped to plus or minus 12 degrees.
	 */
	double needleOffset;
	/**
	 * True when the deviation exceeds 90 degrees, which flips the to/from arrow by 180.
	 */
	boolean isBehind;

	public final void setListener(HSIListener listener) {
		this.listener = listener;
	}
	
	public HSI(Context context) {
		super(context);
		initGesture();
	}

	public HSI(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initGesture();
		}
	}
	
	/**
	 * Only copies the values; bearing and deviation keep their old values until updateState or
	 * setTarget recomputes them.
	 */
	public final void setAircraftPosition(GeoPoint position, double h) {
		aircraftPosition.latitude = position.latitude;
		aircraftPosition.longitude = position.longitude;
		heading = h;			
	}
	
	/**
	 * The heading comes from the tracker's magnetic declination. Bearing must be updated before
	 * deviation, because updateDeviation reads relativeBearing.
	 */
	public final void updateState(GpsTracker tracker) {
		aircraftPosition.latitude = tracker.currentPoint.latitude;
		aircraftPosition.longitude = tracker.currentPoint.longitude;
		heading = tracker.magneticDeclination;
		targetRotation = (int) tracker.bearing;
		hasBearing = tracker.getSpeed() > 10;
		updateBearing();
		updateDeviation();
		invalidate();
	}

	/**
	 * The bearing is recomputed even while detached, but deviation and redraw happen only while
	 * attached.
	 */
	public final void setTarget(double latitude, double longitude) {
		target.longitude = longitude;
		target.latitude = latitude;
		updateBearing();
		if (attached) {
			updateDeviation();
			invalidate();
		}
	}

	/**
	 * Only puts the value into the editor; the caller has to commit or apply it.
	 */
	public final void saveRingAngle(SharedPreferences.Editor editor) {
		editor.putFloat("HSIRingAngle", (float) ringAngle);
	}

	public final void loadRingAngle(SharedPreferences preferences) {
		ringAngle = preferences.getFloat("HSIRingAngle", 0);
		// A stored NaN would spread through every later angle sum, so it is reset to 0.
		if (Double.isNaN(ringAngle)) {
			ringAngle = 0;
		}
	}

	/**
	 * Leaves every derived value unchanged while the position is invalid. The remainder of 360.01
	 * keeps the sign of its input, so a bearing of 10 with a heading of 350 gives -340.
	 */
	private void updateBearing() {
		if (aircraftPosition.isValid()) {
			double h = heading;
			distance = GreatCircle.haversineMeters(target.latitude, target.longitude, this.aircraftPosition.latitude, aircraftPosition.longitude);
			withinRange = hasBearing && distance < maxRange;
			relativeBearing = GreatCircle.bearingTo(aircraftPosition, target);
			relativeBearing -= h;
			relativeBearing %= 360.01;
		}
	}
	
	private void updateDeviation() {
		// Folds the ring-to-bearing gap into a signed deviation. Ring 30 with bearing 10 gives
		// angle 20 and deviation -20. Ring 10 with bearing 30 gives angle 340, mod 20 and
		// deviation 20.
		double angle = ringAngle > relativeBearing ? ringAngle - relativeBearing : ringAngle + 360 - relativeBearing;
		double mod = angle >= 180 ? 360 - angle : angle % 180;
		deviation = angle <= 180 ? 0 - mod : mod;
		needleOffset = deviation;
		isBehind = Math.abs(deviation) > 90;
		lastBearing = relativeBearing;
		// A deviation beyond 90 degrees means the course is behind, so it is mirrored. For
		// example, ring 0 with bearing 200 gives deviation -160, which becomes a needleOffset of
		// -20 and is then clamped to -12.
		if (deviation < -90) {
			needleOffset = -180 - deviation;
		}
		else if (deviation > 90) {
			needleOffset = 180 - deviation;
		}
		if (Math.abs(needleOffset) > 12) {
			needleOffset =  (needleOffset < 0 ? -12 : 12);
		}
	}
	
	public static void tearDown() {
	}
	
	public static void warmUp() {
	}
	
	/**
	 * In edit mode the two-argument constructor skips this, which leaves gestureDetector null;
	 * dispatchTouchEvent allows for that.
	 */
	private void initGesture() {
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onScroll(MotionEvent start, MotionEvent finish, float dx, float dy) {
		float startX = finish.getX() - dx;
		float startY = finish.getY() - dy;


		double angle1 = angleOf(finish.getX(), finish.getY());
		double angle2 = angleOf(startX, startY);

		double shift = angle1 - angle2;
		// A point exactly on the centre makes angleOf return NaN, and such moves are ignored.
		if (!Double.isNaN(shift)) {
			// After the new ring angle, bearing and deviation are recomputed so that the needle
			// follows the drag.
			ringAngle = (ringAngle + shift) % 360.01;
			if (Double.isNaN(ringAngle)) {
				ringAngle = 0;
			}
			updateBearing();
			updateDeviation();
			invalidate();
		}
		return true;
	}

	/**
	 * Same angle rule as Compass: counter-clockwise from the positive x axis with y up, in [0,
	 * 360), and NaN at the centre.
	 */
	private double angleOf(float x, float y) {
		double deltaX = x - center.x;
		double deltaY = center.y - y;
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
	public boolean onDown(MotionEvent arg0) {
		// Returning true makes the detector report the down event as handled, so later move events
		// reach onScroll.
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
		// the detector does not handle it.
		boolean result = gestureDetector != null ? gestureDetector.onTouchEvent(ev) : false;
		if (!result) {
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Built from the first bitmap scaled after a size change and reused for every later bitmap, so
	 * all ten layers get the white border's scale; onDraw clears it when the size changes.
	 */
	Matrix scaleMatrix = null;
	
	/**
	 * Returns null when the source has a zero side. The fit is computed the same way as in
	 * Compass.scaleToFit, but only when no matrix is cached.
	 */
	private Bitmap scaleToFit(Bitmap from, float maxWidth, float maxHeight) {
		Bitmap to = null;

		int originalWidth = from.getWidth();
		int originalHeight = from.getHeight();
		if (originalHeight != 0 && originalWidth != 0) {
			if (scaleMatrix == null) {
				float currentScreenRatio = maxHeight / maxWidth;
				// Float division: a 300 by 200 source gives a ratio of 1.5.
				float targetScreenRatio = (float) originalWidth / originalHeight;
	
				if (currentScreenRatio < targetScreenRatio) {
					maxWidth = maxHeight * targetScreenRatio;
				}
				else {
					maxHeight = maxWidth / targetScreenRatio;
				}
				bitmapWidth = (int) Math.max(maxHeight, bitmapWidth);
				bitmapHeight = (int) Math.max(maxWidth, bitmapHeight);
				
				float scaleX = maxHeight / originalWidth;
				float scaleY = maxWidth / originalHeight;
	
				scaleMatrix = new Matrix();
				scaleMatrix .postScale(scaleX, scaleY);
			}
			to = Bitmap.createBitmap(from, 0, 0, originalWidth, originalHeight, scaleMatrix, true);
		}

		return to;
	}

	/**
	 * Zeroing the stored size makes the next onDraw with a nonzero height rebuild every bitmap.
	 */
	public final synchronized void invalidateCache() {
		lastWidth = 0;
		lastHeight = 0;
	}
	
	/**
	 * While true, onDraw paints only the black background.
	 */
	boolean bitmapsStale = true;
	/**
	 * The stored size is left as it is, so drawing resumes only after invalidateCache or a size
	 * change triggers a rebuild.
	 */
	public final synchronized void recycleBitmaps() {
		bitmapsStale = true;
		if (whiteBorderBitmap != null) {
			whiteBorderBitmap.recycle();
			whiteBorderBitmap = null;
		}
		if (ringOutBitmap != null) {
			ringOutBitmap.recycle();
			ringOutBitmap = null;
		}
		if (orangeRingBitmap != null) {
			orangeRingBitmap.recycle();
			orangeRingBitmap = null;
		}
		if (referenceBitmap != null) {
			referenceBitmap.recycle();
			referenceBitmap = null;
		}
		if (bugBitmap != null) {
			bugBitmap.recycle();
			bugBitmap = null;
		}
		if (needleOuterBitmap != null) {
			needleOuterBitmap.recycle();
			needleOuterBitmap = null;
		}
		if (needleInnerBitmap != null) {
			needleInnerBitmap.recycle();
			needleInnerBitmap = null;
		}
		if (vorBitmap != null) {
			vorBitmap.recycle();
			vorBitmap = null;
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (invalidBitmap != null) {
			invalidBitmap.recycle();
			invalidBitmap = null;
		}
	}
	
	/**
	 * Synchronized so that recycleBitmaps cannot free a layer while it is being drawn.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Paint p = paint;

		canvas.drawColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.FILL);

		int w = getWidth();
		int h = getHeight();
		if (h != 0) {
			if (lastWidth != w || lastHeight != h) {
				// Cleared first so that the first scaleToFit call computes a matrix for the new
				// size.
				scaleMatrix = null;
				lastWidth = w;
				lastHeight = h;
				Context context = getContext();

				Bitmap bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_border);
				whiteBorderBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != whiteBorderBitmap) {
					bitmapSrc.recycle();
				}

				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.ring_out);
				ringOutBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != ringOutBitmap) {
					bitmapSrc.recycle();
				}

				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.orangering);
				orangeRingBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != orangeRingBitmap) {
					bitmapSrc.recycle();
				}

				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.hsiref);
				referenceBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != referenceBitmap) {
					bitmapSrc.recycle();
				}

				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.hsibug);
				bugBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != bugBitmap) {
					bitmapSrc.recycle();
				}
				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.hsi_needle_outer);
				needleOuterBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != needleOuterBitmap) {
					bitmapSrc.recycle();
				}
				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.hsi_needle_inner);
				needleInnerBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != needleInnerBitmap) {
					bitmapSrc.recycle();
				}
				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.vor_to);
				vorBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != vorBitmap) {
					bitmapSrc.recycle();
				}
				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.hsi_background);
				backgroundBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != backgroundBitmap) {
					bitmapSrc.recycle();
				}
				bitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.drawable.invalid_nav);
				invalidBitmap = scaleToFit(bitmapSrc, w, h);
				if (bitmapSrc != invalidBitmap) {
					bitmapSrc.recycle();
				}
				bitmapsStale = false;
			}
			
			if (!bitmapsStale) {
				boolean rose = false;
				
				// Figure out path for rose animation
				if (targetRotation != currentRotation && (targetRotation - currentRotation) % 360 != 0) {
					int dif = (targetRotation - currentRotation) % 360;
					// Limited degrees to be turned per redraw, so increment
					if (dif != 0) {
						int inc = currentRotation;
						int target = targetRotation;
						int d = (target - inc) % 360;

						boolean cw = d > 0;
						if (Math.abs(d) > 180) {
							cw = !cw;
						}
						// Adding 360 keeps the value non-negative before % when stepping down from
						// 0.
						inc = inc + (cw ? 1 : -1) + 360;
						inc %= 360;
						currentRotation = inc;
					}
					rose = true;
				}
				
				center.x = (w / 2);
				center.y = (h / 2);

				canvas.translate((float) center.x, (float) center.y);
				
				float currentIndicatorBearing = 0;
				float rotation = 0;
				
				// The rose turns by the heading minus the animated tracker bearing.
				currentIndicatorBearing = -(float) currentRotation + (float) heading;
				rotation = (float) (currentIndicatorBearing);
				
				// Draw reference
				drawRotated(referenceBitmap, 0, canvas, p);

				// Draw the white border
				drawRotated(whiteBorderBitmap, 0, canvas, p);

				// Draw outer ring
				drawRotated(ringOutBitmap, rotation, canvas, p);

				// Draw orange bearing ring
				drawRotated(orangeRingBitmap, 0, canvas, p);

				// Draw background
				double hsiRotation = (rotation + ringAngle) % 360.01;
				// The background and outer needle turn with the rose plus the user's ring angle.
				drawRotated(backgroundBitmap, hsiRotation, canvas, p);
				drawRotated(needleOuterBitmap, hsiRotation, canvas, p);

				// Draw needle bearing. This should be 0 to 12 degrees deflected.
				float offset = (float) (needleOffset * (whiteBorderBitmap.getWidth() / 2 / 24.0F));
				drawRotatedOffset(needleInnerBitmap, rotation + ringAngle, canvas, p, -offset, 0);

				// Draw to/from bearing
				float x = 4 * (whiteBorderBitmap.getWidth() / 2 / 24.0F);
				
				if (isBehind) {
					drawRotatedOffset(vorBitmap, (180 + hsiRotation) % 360.01, canvas, p, 0, x);	
				}
				else {
					drawRotatedOffset(vorBitmap, hsiRotation, canvas, p, 0, x);	
				}
				

				// The bug marks the target bearing on the rose.
				double bugRotation = (rotation + lastBearing) % 360.01;

				// Draw bug cap
				drawRotated(bugBitmap, bugRotation, canvas, p);
				
				// Flag navigation as invalid unless within range
				if (!withinRange) {
					drawRotated(invalidBitmap, 0, canvas, p);
				}
				// While the rose is still turning, asking for another frame keeps the animation
				// going until it reaches the target.
				if (rose) {
					invalidate();
				}
			}
		}
	}

	private void drawRotated(Bitmap bitmap, double angle, Canvas canvas, Paint paint) {
		drawRotatedOffset(bitmap, angle, canvas, paint, 0, 0);
	}

	/**
	 * Centres the bitmap on the origin, as in Compass.drawRotated. The extra offsets are
	 * subtracted in the rotated frame, so a negative offsetX moves the image toward positive x
	 * along the rotated axis.
	 */
	private void drawRotatedOffset(Bitmap bitmap, double angle, Canvas canvas, Paint paint, float offsetX, float offsetY) {
		int w = getWidth();
		int h = getHeight();
		int flW = w / 2;
		int flH = h / 2;
		int bmW = bitmap.getWidth();
		int bmH = bitmap.getHeight();
		int offsetBmX = (bmW - w) / 2;
		int offsetBmY = (bmH - h) / 2;

		canvas.rotate((float) angle);
		canvas.drawBitmap(bitmap, -flW - offsetBmX - offsetX, -flH - offsetBmY - offsetY, paint);
		canvas.rotate(-(float) angle);
	}
}
