package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards taps on the notice's second text to onSecondaryAction; the view is ignored.
 */
class RecordingQualityClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;
    RecordingQualityClickListener(RecordingActivity_ recordingActivity) {
        activity = recordingActivity;
    }
    public void onClick(View view) {
        activity.onSecondaryAction();
    }
}
