package com.taltator.camcorder.homevideos.camera;

import android.view.MotionEvent;

/**
 * Maps a single tap to a focus point and a double tap to a camera switch.
 */
class TapFocusListener extends TapGestureDetector {
    final RecordingCameraActivity owner2;

    TapFocusListener(RecordingCameraActivity activity) {
        super(activity);
        this.owner2 = activity;
    }

    @Override
    void onSingleTap(MotionEvent e) {
        // Tap coordinates are truncated to whole pixels in previewSurface's coordinate space.
        owner2.cameraController.setFocusArea((int) e.getX(), (int) e.getY(), owner2, owner2.previewSurface);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The switch is skipped while modeButton is disabled. The tap is still reported as
        // consumed.
        if (owner2.modeButton.isEnabled()) {
            owner2.onCameraSwitchButtonClick();
        }
        return true;
    }
}
