/*
 * Renders the map through native code on the GLSurfaceView thread. Callers leave requests in
 * fields (the redraw flag, the cached aircraft position, track and scale), and onDrawFrame applies
 * them on the next frame before the native render and one step of the shared JniLoop. The static
 * sharedLoop is set by the activity on resume and must exist before the first frame. mapListener
 * must be attached before a pending redraw is drawn and before the frame-10 fullscreen sync.
 */
package com.daltalio.airnavigation;

import android.opengl.GLSurfaceView;
import android.widget.Toast;

import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.loop.JniLoop;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.ui.FollowMode;
import com.daltalio.airnavigation.ui.FollowModeListener;
import com.daltalio.airnavigation.ui.MapFragment;
import com.daltalio.airnavigation.units.UnitConverter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapNatifRenderer implements GLSurfaceView.Renderer, FollowModeListener {

    public int viewWidth,viewHeight;

    /**
     * Set by requestRedraw or requestFrame. The next frame then starts and re-subscribes the loop,
     * pushes the GPS position and checks the texture size.
     */
    private boolean redrawPending = false;

    /**
     * Assigned by MapBaseActivity.onResume. onDrawFrame and resetView call it without a null
     * check.
     */
    public static JniLoop sharedLoop = null;

    public static void initRenderer() {
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        nativeInitView();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The native resize runs only on a real size change. resetView zeroes the size, so a new
        // surface such as 1080x1920 after a reset always reaches nativeResizeView.
        if ((viewWidth != width) || (viewHeight != height)) {
        	viewWidth  = width;
            viewHeight = height;
            
            nativeResizeView(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    	
    	if (redrawPending) {
    		sharedLoop.start();
    		sharedLoop.subscribeAll();
    		redrawPending = false;
    		
    		GpsTracker obj = AirApplication.getGpsTracker();
    		GeoPoint pt = obj.currentPoint;
		
    		// The native position is set only when the tracker has a position, but the cached
    		// fields below are copied either way.
    		if(AirApplication.getGpsTracker().hasPosition())
    		{
    		nativeSetAircraftInfos(pt.latitude, 
					pt.longitude, 
					obj.bearing, 
					0, 
					0, 
					obj.fixTime);
    		
    		}

    		aircraftLatitude = pt.latitude;
			aircraftLongitude = pt.longitude;
			aircraftAltitude = obj.bearing;
			aircraftSpeed = obj.fixTime;
    		
    		mapListener.refreshElevation();
    		
    		int maxSize = nativeGetMaxTextureSize();
    		// Devices reporting less than 2048, for example 1024, get a warning toast each time a
    		// pending redraw is handled.
    		if (maxSize < 2048) {
    			AirApplication.showToast("Max texture size is " + maxSize + " on your device. Some approach chart might not display correctly.", Toast.LENGTH_LONG);
    		}
    		
    	}
    	
        // A NaN latitude, the initial value, means no position yet, so nothing is sent and the
        // flag stays set until a position arrives.
        if (aircraftUpdatePending && !Double.isNaN(aircraftLatitude)) {
        	nativeSetAircraftInfos(
        			aircraftLatitude
        			,aircraftLongitude
        			,aircraftAltitude
        			,aircraftTrack
        			,scaleIndex
					,aircraftSpeed);
        	aircraftUpdatePending = false;
            
        }

        nativeRenderView();
       
        // Advanced once per frame, after rendering.
        sharedLoop.update();
        
        // The post-increment makes this true on the eleventh frame after a reset, the one that
        // enters with a count of 10, so syncFullScreen runs once per reset.
        if (frameCounter++ == 10) {
    		mapListener.syncFullScreen();
    	}
    }

    public int frameCounter = 0;
    
    public final void requestRedraw()
    {
    	redrawPending = true;
    }
    
    public final void requestFrame()
    {
    	redrawPending = true;
    }
    
    
    /**
     * Unsubscribes the loop and zeroes the size and frame count, so the next surface change
     * resizes the native view and syncFullScreen runs again.
     */
    public final void resetView()
    {
    	sharedLoop.unsubscribeAll();
    	viewHeight = 0;
    	viewWidth = 0;
    	frameCounter = 0;
    }

    
    /**
     * onDrawFrame uses it without a null check when a redraw is pending and on frame 10, while
     * onModeChanged checks it first.
     */
    public MapFragment mapListener = null;
    public final void setMapListener(MapFragment listener) {
    	this.mapListener =listener;
    }
    
    public final void clearMapListener() {
    	this.mapListener =null;
    }
    
	// ////////////////////////////////////////////////////////////////////////
	// Native functions
    
    public static native double nativeGetBottomDataBarHeight();
    public static native void nativeSetBottomDataBarHeight(double height);

    public static native void nativeSetTopDataBarHeight(double height);
    
	private native static void nativeInitView();
	private native static void nativeResizeView(int width, int height);
	private native static void nativeRenderView();
	private native static void nativeReleaseView();
	
	public native static void nativeSetCenterOn(double latitude, double longitude);
	
	public native static void nativeTouchDown(double x1, double latitude1, double longitude1, double y1);
	public native static void nativeTouchUp(double longitude, double latitude);
	public native static void nativeTouchMove(double x1, double latitude1, double longitude1, double y1);
	public native static void nativeTouchCancel(double longitude, double latitude);
	
	public native static void nativeToggleTrackNorthMode();
	public native static void nativeSetMovingMapMode(int mode);
	public native static int nativeGetMovingMapMode();
	
	public native static int nativeGetMaxTextureSize();
	public native static int nativeIsElevationGraphVisibleOnConfig();
	public native static void nativeSetVisibleElevationGraph(int visible);
	
	public native static void nativeRedrawWaypointsOnMovingMap();
	public native static void nativeRedrawRunwaysOnMovingMap();
	public native static void nativeRedrawAircraftOnMovingMap();
	public native static void nativeRedrawVectorLabelsOnMovingMap();
	
	// ////////////////////////////////////////////////////////////////////////
	// Map data
	
	private double aircraftLatitude = Double.NaN;
	private double aircraftLongitude;
	
	private double aircraftAltitude;
	private double aircraftSpeed;
	private double aircraftTrack;
	private int scaleIndex = 0;
	/**
	 * Set by updateAircraft and onModeChanged, and cleared only after the values have reached
	 * native code.
	 */
	private boolean aircraftUpdatePending = false;
    
    boolean paused = false;

    FollowMode mapMode = FollowMode.FREE;
    
    @Override
	public final void onModeChanged(FollowMode mode) {
    	mapMode = mode;
    	aircraftUpdatePending = true;
    	
    	if (mapListener != null) {
    		MapFragment.runOnGlThread( new TrackNorthToggleRunnable(this));
    	}
	}
    
    /**
     * Only stores values, which the next onDrawFrame sends. The scale is converted from meters to
     * feet and truncated: for example, 100 m gives 328.08 ft and a scaleIndex of 328.
     */
    public final void updateAircraft(double latitude, double longitude, double altitude, double scale, double trackTrue, double speed) {
		aircraftUpdatePending = true;
		aircraftLatitude = latitude;
		aircraftLongitude = longitude;
		
		scale = UnitConverter.metersToFeet(scale);
		
		scaleIndex = (int)scale;
		
		aircraftTrack = trackTrue;
		aircraftAltitude = altitude;
		aircraftSpeed = speed;
	}

    // ////////////////////////////////////////////////////////////////////////
	// Distance and unit application

	static public native void nativeApplyDistanceUnit(String unit);
	static public native void nativeApplyElevationUnit(String unit);

	public static native void nativeSetAircraftInfos(double latitude, double longitude,
													 double aiircraftSpeed, double aircraftCourse,
													 int scaleIndex, double mapAltitude);
	
}
