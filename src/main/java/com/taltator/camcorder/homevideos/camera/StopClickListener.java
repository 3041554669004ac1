package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards every click to onCameraSwitchButtonClick. The clicked view is ignored.
 */
class StopClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    StopClickListener(RecordingActivity_ that) {
        this.activity = that;
    }

    @Override
    public void onClick(View v) {
        this.activity.onCameraSwitchButtonClick();
    }
}
