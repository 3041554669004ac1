package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards every click to onCaptureButtonClick. The clicked view is ignored.
 */
class CaptureClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    CaptureClickListener(RecordingActivity_ that) {
        this.activity = that;
    }

    @Override
    public void onClick(View v) {
        this.activity.onCaptureButtonClick();
    }
}
