/*
 * Touch listener for the map's GLSurfaceView that turns each MotionEvent into a down, up or move
 * task. It queues them with queueEvent, so the native renderer handles them on the GL thread.
 * Pointers with ids 0 and 1 are forwarded, and -1 marks absent coordinates. It also records the
 * allowManualRotation int preference.
 */
package com.daltalio.airnavigation.ui;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.daltalio.airnavigation.units.IntPreferenceListener;

public class TouchHandler implements View.OnTouchListener, IntPreferenceListener {
    private static final String TAG = TouchHandler.class.getSimpleName();
    MapHost host;
    TouchTarget listener;
    final GLSurfaceView surfaceView;
    int manualRotation = 1;
    boolean touching = false;
    boolean moved = false;
    boolean pinching = false;
    long lastEventTime = 0;

    public TouchHandler(MapHost host, TouchTarget listener, GLSurfaceView surfaceView) {
        this.host = host;
        this.listener = listener;
        this.surfaceView = surfaceView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // x and y are overwritten from the event right away, so only x2 and y2 can still be -1
        // when a task is built.
        double x = -1.0;
        double y = -1.0;
        double x2 = -1.0;
        double y2 = -1.0;

        x = event.getX();
        y = event.getY();

        // pointer 0 is the primary finger, pointer 1 the second finger of a pinch
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerId = event.getPointerId(i);
            if (pointerId == 0) {
                x = event.getX(i);
                y = event.getY(i);
            }
            if (pointerId == 1) {
                x2 = event.getX(i);
                y2 = event.getY(i);
            }
        }

        // Masked action codes: 0 DOWN and 5 POINTER_DOWN become a down, 1 UP, 3 CANCEL and 6
        // POINTER_UP become an up, and 2 MOVE becomes a move. Any other action is ignored.
        switch (event.getAction() & 255) {
            case 0:
            case 5:
                this.surfaceView.queueEvent(new TouchDownTask(this, x, y, x2, y2));
                break;
            case 1:
            case 3:
            case 6:
                this.surfaceView.queueEvent(new TouchUpTask(this, x, y));
                break;
            case 2:
                this.surfaceView.queueEvent(new TouchMoveTask(this, x, y, x2, y2));
                break;
        }

        // The event is always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public final void onIntChanged(String key, int value) {
        if ("allowManualRotation".equals(key)) {
            this.manualRotation = value;
        }
    }
}
