/*
 * Tells single taps from double taps. A down event starts a 300 ms wait through TapDelayHandler.
 * An up event that moved less than 15 px on each axis is stored, and when the wait expires the
 * handler calls onSingleTap with it. A second down within 300 ms of the last up cancels the wait
 * and calls onSingleTapConfirmed instead. Subclasses override these two hooks, whose base versions
 * do nothing.
 */
package com.taltator.camcorder.homevideos.camera;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

class TapGestureDetector {
    MotionEvent downEvent;
    final int minDelay;
    final RecordingCameraActivity owner;
    final int doubleTapTimeout;
    Handler tapHandler;
    MotionEvent upEvent;

    TapGestureDetector(RecordingCameraActivity rca) {
        this.owner = rca;
        this.minDelay = 0;
        this.doubleTapTimeout = 300;
        this.tapHandler = new TapDelayHandler(this, Looper.getMainLooper());
    }

    /**
     * A copy is kept because the framework recycles MotionEvent objects after dispatch; only
     * times, action, position and meta state are carried over.
     */
    private MotionEvent copyEvent(MotionEvent e) {
        if (e == null) {
            return null;
        }
        return MotionEvent.obtain(e.getDownTime(), e.getEventTime(), e.getAction(),
                e.getX(), e.getY(), e.getMetaState());
    }

    void onSingleTap(MotionEvent e) {
    }

    boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // For example, an up at 1000 ms and a down at 1200 ms differ by 200, under 300, so
                // this counts as a double tap.
                if (this.upEvent == null || e.getEventTime() - this.upEvent.getEventTime() >= this.doubleTapTimeout) {
                    this.downEvent = copyEvent(e);
                    this.tapHandler.sendEmptyMessageDelayed(0, this.doubleTapTimeout);
                } else {
                    // second tap within the timeout: drop the pending single tap
                    this.tapHandler.removeMessages(0);
                    onSingleTapConfirmed(e);
                    this.downEvent = null;
                }
                // Every down clears the stored up event, so a stale tap cannot fire.
                this.upEvent = null;
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                // A move of 14.9 px still counts as a tap, while 15 px or more drops it.
                if (this.downEvent == null || Math.abs(this.downEvent.getX() - e.getX()) >= 15.0f || Math.abs(this.downEvent.getY() - e.getY()) >= 15.0f) {
                    this.upEvent = null;
                } else {
                    this.upEvent = e;
                }
                // copyEvent passes null through, so a dropped tap stays null.
                this.upEvent = copyEvent(this.upEvent);
                break;
            default:
                break;
        }
        return handled;
    }
}
