// The engine's stand-in for the device's GL surface (a Robolectric shadow of android.opengl.GLSurfaceView, in the test
// tree because it extends Robolectric's own): no surface is ever created here, so the GL thread runs queued events but
// never draws; the renderer's frames are drawn here, on the main looper, when one is requested.
package engine;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;
	private GLSurfaceView.Renderer renderer;
	private boolean surfaceCreated = false;
	private boolean framePending = false;
	private boolean paused = false;

	@ForType(GLSurfaceView.class)
	interface GLSurfaceViewReflector {
		@Direct
		void setRenderer(GLSurfaceView.Renderer renderer);
	}

	/** Starts the GL thread as on a device (it runs queued events) and keeps the renderer for the frames. */
	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		reflector(GLSurfaceViewReflector.class, view).setRenderer(renderer);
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

	@Implementation
	protected void onResume() {
		paused = false;
		requestRender();
	}

	@Implementation
	protected void onPause() {
		paused = true;
	}

	private void drawFrame() {
		framePending = false;
		if (paused) {
			return;
		}
		if (!surfaceCreated) {
			surfaceCreated = true;
			renderer.onSurfaceCreated(null, null);
		}
		renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		renderer.onDrawFrame(null);
	}
}
