// The engine's stand-in for the device's GL thread (a Robolectric shadow of android.opengl.GLSurfaceView, in the test
// tree because it extends Robolectric's own): no surface is ever created here, so frames and queued events run on the main looper.
package engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	/**
	 * Makes onSurfaceCreated run once, before the first onSurfaceChanged, however many frames
	 * follow.
	 */
	private boolean surfaceCreated = false;
	/**
	 * Cleared at the start of drawFrame, so a request made during onDrawFrame posts a further
	 * frame.
	 */
	private boolean framePending = false;
	private boolean paused = false;

	/** Keeps the renderer instead of starting a GL thread; the first frame comes with the first request. */
	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	/** Draws one frame on the main looper (requests made before it runs give one frame). */
	@Implementation
	protected void requestRender() {
		if (renderer != null && !framePending && !paused) {
			framePending = true;
			new Handler(Looper.getMainLooper()).post(this::drawFrame);
		}
	}

	/** Events for the GL thread run in order on the main looper. */
	@Implementation
	protected void queueEvent(Runnable event) {
		// Unlike frames, events are posted even while paused.
		new Handler(Looper.getMainLooper()).post(event);
	}

	@Implementation
	protected void onResume() {
		paused = false;
		// Supplies the first frame, which setRenderer never draws, and redraws after a pause.
		requestRender();
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	private void drawFrame() {
		framePending = false;
		// A frame posted before onPause is dropped here.
		if (paused) {
			return;
		}
		if (!surfaceCreated) {
			surfaceCreated = true;
			renderer.onSurfaceCreated(null, null);
		}
		// The size is passed on every frame, so a layout change reaches the renderer on the next
		// one; all GL arguments are null.
		renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		renderer.onDrawFrame(null);
	}
}
