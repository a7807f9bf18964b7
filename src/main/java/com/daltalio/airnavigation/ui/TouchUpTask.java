/*
 * Runnable queued on the GL thread that passes only the primary pointer position to nativeTouchUp.
 * A second pointer is not forwarded.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.MapNatifRenderer;

final class TouchUpTask implements Runnable {
    final TouchHandler handler;
    private final double x;
    private final double y;

    TouchUpTask(TouchHandler touchHandler, double x, double y) {
        this.handler = touchHandler;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        MapNatifRenderer.nativeTouchUp(this.x, this.y);
    }
}
