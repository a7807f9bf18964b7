package com.actionbarsherlock.internal.nineoldandroids.view.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Proxy around a {@link View} that applies alpha, scale and translation
 * through an {@link Animation}, for platforms older than API level 11.
 * <p>
 * Call {@link #a(View)} to get the proxy attached to a view. Proxies are
 * cached per view, and the view is held through a weak reference.
 */
public final class a extends Animation {
	/**
	 * True below API level 11, where views lack the native alpha, scale and translation properties
	 * this proxy emulates.
	 */
	public static final boolean a = Build.VERSION.SDK_INT < 11;

	// Cached proxies per view
	private static final WeakHashMap<View, a> b = new WeakHashMap<View, a>();
	/**
	 * Returns the cached proxy for the view, creating and attaching one on first use. The map
	 * holds views weakly, so an entry goes once its view is collected.
	 */
	public static a a(View view) {
		a proxy = b.get(view);
		if (proxy == null) {
			proxy = new a(view);
			b.put(view, proxy);
		}
		return proxy;
	}

	/*
	 * Animation backing variables
	 */
	// alpha
	private float d = 1f;
	// translation x
	private float g;
	// translation y
	private float h;
	// scale x
	private float e = 1f;
	// scale y
	private float f = 1f;

	/*
	 * Variables for dispatching onto host View
	 */
	// host view
	private final WeakReference<View> c;
	// bounds before a change
	private final RectF i = new RectF();
	// bounds after a change
	private final RectF j = new RectF();
	private final Matrix k = new Matrix();

	private a(View view) {
		// Zero duration with fill-after makes the transformation apply at once and stay in place
		// after the animation ends.
		setDuration(0);

		setFillAfter(true);

		view.setAnimation(this);
		c = new WeakReference<View>(view);
	}

	public final float a() {
		return d;
	}

	public final void a(float alpha) {
		// Alpha does not change bounds, so only the view itself is invalidated.
		if (this.d != alpha) {
			this.d = alpha;
			View view = c.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}

	public final void b() {
		if (f != 0) {
			e();
			f = 0;
			f();
		}
	}

	public final float c() {
		return g;
	}

	public final void b(float translationX) {
		if (this.g != translationX) {
			// Bounds are captured before the change and again in f(), so the parent repaints both
			// the old and the new area.
			e();
			this.g = translationX;
			f();
		}
	}

	public final float d() {
		return h;
	}

	public final void c(float translationY) {
		if (this.h != translationY) {
			e();
			this.h = translationY;
			f();
		}
	}

	// Stores the current bounds before a property changes
	private void e() {
		View view = c.get();
		if (view != null) {
			a(i, view);
		}
	}

	/**
	 * Invalidates the parent over the union of the bounds before and after
	 * the change.
	 */
	private void f() {
		View view = c.get();
		if (view == null) {
			return;
		}

		View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}

		view.setAnimation(this);

		RectF after = j;
		a(after, view);
		after.union(i);
		// Floor and ceil widen the area to whole pixels, so partly covered edge pixels are
		// repainted too.
		parent.invalidate((int) FloatMath.floor(after.left),
				(int) FloatMath.floor(after.top),
				(int) FloatMath.ceil(after.right),
				(int) FloatMath.ceil(after.bottom));
	}

	private void a(RectF bounds, View view) {
		bounds.set(0, 0, view.getWidth(), view.getHeight());

		Matrix m = k;
		m.reset();
		a(m, view);
		m.mapRect(bounds);

		// The matrix maps in view-local coordinates; this offset moves the rectangle into the
		// parent's coordinates.
		bounds.offset(view.getLeft(), view.getTop());

		// flip and swap if necessary
		if (bounds.right < bounds.left) {
			float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if (bounds.bottom < bounds.top) {
			float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	/**
	 * Apply the animation's scale and translation to the given matrix.
	 */
	private void a(Matrix matrix, View view) {
		float viewWidth = view.getWidth();
		float viewHeight = view.getHeight();
		float sx = e;
		float sy = f;
		if (sx != 1 || sy != 1) {
			// This shift keeps the scale centred. Width 100 and sx 2 give cx 50, so the 200-wide
			// scaled view spans -50 to 150.
			float cx = (sx * viewWidth - viewWidth) / 2f;
			float cy = (sy * viewHeight - viewHeight) / 2f;
			matrix.postScale(sx, sy);
			matrix.postTranslate(-cx, -cy);
		}
		// Translation is added after scaling, so it is not scaled itself.
		matrix.postTranslate(g, h);
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		View view = c.get();
		if (view != null) {
			t.setAlpha(d);
			a(t.getMatrix(), view);
		}
	}

	/**
	 * Does nothing, so resetting this animation leaves it in its current state.
	 */
	@Override
	public final void reset() {
		// No-op
	}
}
