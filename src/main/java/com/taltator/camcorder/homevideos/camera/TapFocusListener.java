/*
 * Tap detector for the preview: a lone tap sets a focus area at the tap point, and a double tap
 * calls onCameraSwitchButtonClick when the mode button is enabled.
 */
package com.taltator.camcorder.homevideos.camera;

import android.view.MotionEvent;

class TapFocusListener extends TapGestureDetector {
    final RecordingCameraActivity activity;

    TapFocusListener(RecordingCameraActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onSingleTap(MotionEvent e) {
        activity.cameraController.setFocusArea((int) e.getX(), (int) e.getY(), activity, activity.previewSurface);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (activity.modeButton.isEnabled()) {
            activity.onCameraSwitchButtonClick();
        }
        // The base onTouchEvent ignores this return value.
        return true;
    }
}
