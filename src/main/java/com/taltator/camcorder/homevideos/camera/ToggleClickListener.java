package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards every click to openPromoLink. The clicked view is ignored.
 */
class ToggleClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;

    ToggleClickListener(RecordingActivity_ that) {
        this.activity = that;
    }

    @Override
    public void onClick(View v) {
        this.activity.openPromoLink();
    }
}
