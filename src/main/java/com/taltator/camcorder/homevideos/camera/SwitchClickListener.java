package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards every click to onShareClick. The clicked view is ignored.
 */
class SwitchClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    SwitchClickListener(RecordingActivity_ that) {
        this.activity = that;
    }

    @Override
    public void onClick(View v) {
        this.activity.onShareClick();
    }
}
