/*
 * Touch listener whose mode picks how events are handled: modes 0 and 1 forward every event to a
 * GestureDetector target, any other mode watches releases on a cc.k target and never consumes the
 * event.
 */
package com.pelrolia.quarante2tv.ui.player;

import android.os.SystemClock;

public final class TouchDispatcher implements android.view.View.OnTouchListener {
    public final int mode;
    public final java.lang.Object target;

    public TouchDispatcher(java.lang.Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(android.view.View view, android.view.MotionEvent motionEvent) {
        switch (this.mode) {
            case 0:
                return ((android.view.GestureDetector) this.target).onTouchEvent(motionEvent);
            case 1:
                return ((android.view.GestureDetector) this.target).onTouchEvent(motionEvent);
            default: {
                cc.k tracker = (cc.k) this.target;
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
                    // A release within 300 ms of the previous one counts as a repeat tap.
                    long elapsed = SystemClock.uptimeMillis() - tracker.o;
                    // A negative gap is handled the same as one over 300 ms: m is cleared before
                    // t() runs.
                    if (elapsed < 0L || elapsed > 300L) {
                        tracker.m = false;
                    }
                    tracker.t();
                    tracker.m = true;
                    // Stamps the release time after t() so the next release measures its gap from
                    // this one.
                    tracker.o = SystemClock.uptimeMillis();
                }
                return false;
            }
        }
    }
}
