/*
 * Dialog fragment base that locks the screen orientation through OrientationLock when given an
 * activity, from either bindActivity or a. It releases the lock from c and resetMapState through
 * unlockOrientation. bindActivity also shows the fragment through AirApplication and always
 * returns true.
 */
package com.daltalio.airnavigation.ui;

import android.app.Activity;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.util.OrientationLock;

public abstract class OrientationLockActivity extends DialogFragmentBase {
    protected Activity activity;

    public OrientationLockActivity() {
        this.activity = null;
    }

    public boolean bindActivity(Activity activity) {
        this.activity = activity;
        OrientationLock.lockScreenOrientation(activity);
        AirApplication.showFragment(this);
        return true;
    }

    @Override
    public final void a(Activity activity) {
        this.activity = activity;
        OrientationLock.lockScreenOrientation(activity);
        super.a(activity);
    }

    @Override
    public final void c() {
        unlockOrientation();
        super.c();
    }

    @Override
    public final synchronized void resetMapState() {
        super.resetMapState();
        unlockOrientation();
    }

    protected void unlockOrientation() {
        try {
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED. Any failure, including a null activity before
            // binding, is swallowed.
            this.activity.setRequestedOrientation(-1);
        } catch (Throwable ignored) {
        }
    }
}
