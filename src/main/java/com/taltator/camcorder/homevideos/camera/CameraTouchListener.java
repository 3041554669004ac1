/*
 * Routes touches on the preview to a scale detector and a tap detector. A down event that the
 * view's touch delegate accepts is left to the delegate, and false is returned.
 */
package com.taltator.camcorder.homevideos.camera;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TouchDelegate;
import android.view.View;

class CameraTouchListener implements View.OnTouchListener {
    final RecordingCameraActivity owner;
    final ScaleGestureDetector scaleDetector;
    final TapGestureDetector tapDetector;

    CameraTouchListener(RecordingCameraActivity activity, ScaleGestureDetector zoomDetector, TapGestureDetector focusDetector) {
        this.owner = activity;
        this.scaleDetector = zoomDetector;
        this.tapDetector = focusDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchDelegate tookIt = v.getTouchDelegate();
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                tookIt != null && tookIt.onTouchEvent(event)) {
            return false;
        }
        // The non-short-circuit | makes both detectors see every event, even when the first one
        // consumes it.
        return scaleDetector.onTouchEvent(event) | tapDetector.onTouchEvent(event);
    }
}
