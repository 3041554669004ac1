package com.taltator.camcorder.homevideos.camera;

import android.view.View;

/**
 * Forwards taps on the notice to onNotificationDismiss; the view is ignored.
 */
class RecordingStartClickListener implements View.OnClickListener {
    final RecordingActivity_ activity;
    RecordingStartClickListener(RecordingActivity_ recordingActivity) {
        activity = recordingActivity;
    }
    public void onClick(View view) {
        activity.onNotificationDismiss();
    }
}
