package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards taps on the flash button to toggleFlash; the view is ignored.
 */
class RecordingStopClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;
    RecordingStopClickListener(RecordingActivity_ recordingActivity) {
        activity = recordingActivity;
    }
    public void onClick(View view) {
        activity.toggleFlash();
    }
}
