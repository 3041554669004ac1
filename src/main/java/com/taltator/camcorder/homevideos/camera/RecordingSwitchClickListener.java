package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards taps on the shutter button to onShutterClick; the view is ignored.
 */
class RecordingSwitchClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;
    RecordingSwitchClickListener(RecordingActivity_ recordingActivity) {
        activity = recordingActivity;
    }
    public void onClick(View view) {
        activity.onShutterClick();
    }
}
