/*
 * Fires the delayed single tap for a TapGestureDetector: message 0 arrives after the double-tap
 * timeout.
 */
package com.taltator.camcorder.homevideos.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TapDelayHandler extends Handler {
    final TapGestureDetector owner;

    TapDelayHandler(TapGestureDetector detector, Looper looper) {
        super(looper);
        this.owner = detector;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A stored up event means the tap ended in place.
                if (this.owner.upEvent != null) {
                    this.owner.onSingleTap(this.owner.upEvent);
                    // Cleared so that onSingleTap runs once and the next down starts a fresh
                    // sequence.
                    this.owner.upEvent = null;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
