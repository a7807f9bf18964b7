/*
 * Wraps a native elevation renderer addressed by peer and runs its requests one at a time on a
 * single-thread executor. Position and scale requests store their inputs in fields that
 * PositionTask and ScaleUpdateTask read, while leg requests carry theirs inside a CompositionTask.
 * Each new request cancels the previous future if that request has not started. Rendered pixels
 * come back through sendComposition, become a Bitmap and are posted to the target ElevationView as
 * a BitmapUpdateTask. The static reloadElevationData flag makes the next task reload data before
 * rendering.
 */
package com.daltalio.airnavigation.elevation;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.tracking.GpsTracker;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Elevation {

	private static final String TAG = "Elevation";

	public static void shouldInstallEPK(String packName, String packVersion) {

		Log.d("TRACE", "Elevation.shouldInstallEPK() pack: " + packName + " " + packVersion);
		installEPK(packName, packVersion);
		reloadElevationData = true;
	}
	
	public static void EPKRemoved()  {
		reloadElevationData = true;
	}
	
	public static native void installEPK(String packName, String packVersion);

	final native void reloadElevationData();
		
    public static native void setUserDefaultsPath(String userDefaultsPath);

    protected long peer;
    /**
     * Shared by all instances; each task type clears it after reloading.
     */
    static boolean reloadElevationData  = true;
	/**
	 * Returns null for a null or empty buffer; otherwise the bytes are copied as ARGB_8888 pixels,
	 * four per pixel, so a 20x20 image needs 1600 bytes.
	 */
	protected Bitmap getRawBitmapFromArray(byte[] buffer,int width, int height) {
		Bitmap bitmap=null;
		if (buffer != null && buffer.length > 0) {
			bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			if (bitmap != null) {
				ByteBuffer source = ByteBuffer.wrap(buffer);
				bitmap.copyPixelsFromBuffer(source);
			}
		}
		return bitmap;
	}
	final native float getCompositionForPosition( double lon, double lat, double bearing, String title, float altitude, float scale );
	final native float getComposition( double lon, double lat, double bearing, double altitude, String title, float scale );

	ExecutorService elevationExecutor;

	Bitmap currentBitmap = null;
	Future future;

	ElevationView targetImage = null;
	/**
	 * Starts at 30; ScaleHandler keeps later values between 10 and 50.
	 */
	float currentScale = 30.0f;

	
	/**
	 * Clearing allowScaling stops pinch gestures from re-rendering the stored position while a leg
	 * is shown.
	 */
	public synchronized void getLegComposition( final double lon, final double lat, final double bearing, final double altitude, final String title, final float scale) {
		
		allowScaling = false;
		
		CompositionTask compositionTask = new CompositionTask(this, lon, lat, bearing, altitude, title, scale);
		enqueueRequest(compositionTask);

	}
	
	public Elevation(int width, int height, int stride) {
		peer = create(width, height, stride);
		elevationExecutor = Executors.newSingleThreadExecutor();
		// Each new renderer forces the next task to load elevation data.
		reloadElevationData = true;

	}

	public void setCurrentScale(float currentScale ) {
		
		this.currentScale = currentScale;
		
	}

	public float getCurrentScale( ) {
		
		return currentScale;
		
	}

	private native long create(int width, int height, int stride);
	private native void destroy(long peer);
	
	/**
	 * shutdownNow interrupts a running task and drops queued ones; the wait of up to 3 seconds
	 * lets a running native call end before the peer is freed. A second call skips both blocks,
	 * since the executor is nulled and peer zeroed.
	 */
	public synchronized void destroy( ) {
			
		if (elevationExecutor != null) {
			elevationExecutor.shutdownNow();
			try {
				elevationExecutor.awaitTermination(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			elevationExecutor = null;
			future = null;

		}
		if (peer != 0) {
			destroy(peer);
			peer = 0;
		}
		targetImage = null;
	}
	protected void finalize()  {
		destroy();
	}
	
	 /**
	  * cancel(false) only drops a request that has not started, so a running render finishes.
	  * After destroy, requests are ignored.
	  */
	 public void enqueueRequest(Runnable target) {
		if (elevationExecutor != null) {
			if (future != null) {
				future.cancel(false);
			}
			future = elevationExecutor.submit(target);			
		}
	}
	 /**
	  * A replaced view is cleared and hidden. Passing null also recycles the current bitmap.
	  * Passing the current view again changes nothing, so its listener is kept.
	  */
	 public synchronized void setTarget(ElevationView targetImage) {

		if (this.targetImage != null && this.targetImage != targetImage) {
			this.targetImage.setImageDrawable(null);
			this.targetImage.setVisibility(View.GONE);
		}
		
		if (this.targetImage != targetImage) {
			this.targetImage = targetImage;
			if (this.targetImage != null) {
				this.targetImage.setScaleListener(new ScaleHandler(this));
			} else {
				if (currentBitmap != null) {
					currentBitmap.recycle();
					currentBitmap = null;
				}
			}
		}
	}

	 public synchronized void getCompositionForCurrentPosition() {
		
		 GpsTracker currentTracker = AirApplication.getGpsTracker() ;
		allowScaling = true;
		// Position, bearing and altitude come from the application's GPS tracker, with an empty
		// title.
		getCompositionForPosition(currentTracker.currentPoint.longitude,currentTracker.currentPoint.latitude, currentTracker.bearing, "", (float) currentTracker.altitude);
	
	}
	
	double lon;
	double lat;
	double bearing;
	float altitude;
	String title = "";
	
	boolean allowScaling = false;

	/**
	 * The fields are written before the task is submitted, so the task reads these values when it
	 * runs.
	 */
	private void getCompositionForPosition(double lon, double lat, double bearing, String title, float altitude) {
		
		this.lon = lon;
		this.lat = lat;
		this.bearing = bearing;
		this.title = title;
		this.altitude = altitude;
		allowScaling = true;
		PositionTask positionTask = new PositionTask(this);
		enqueueRequest(positionTask);
	}

	/**
	 * With no view attached, nothing else will use the bitmap, so it is recycled here.
	 */
	private void sendComposition(byte[] buffer,int width, int height) {
		
		Bitmap newComposition = getRawBitmapFromArray(buffer,width,height);
	
        if (targetImage != null) {
        	targetImage.post(new BitmapUpdateTask(this, newComposition));
        } else if (newComposition != null) {
        	newComposition.recycle();
        }

	}
}
