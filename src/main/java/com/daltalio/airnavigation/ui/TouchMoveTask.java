/*
 * Runnable that TouchHandler queues on the GL thread to pass a move with both pointer positions to
 * nativeTouchMove. The second pair is -1 without a second pointer.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.MapNatifRenderer;

final class TouchMoveTask implements Runnable {
    final TouchHandler handler;
    private final double x;
    private final double y;
    private final double x2;
    private final double y2;

    TouchMoveTask(TouchHandler handler, double x, double y, double x2, double y2) {
        this.handler = handler;
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public final void run() {
        MapNatifRenderer.nativeTouchMove(this.x, this.y, this.x2, this.y2);
    }
}
