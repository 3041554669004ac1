/*
 * Logs, then restarts the camera only if the activity's state is still camera when this runs.
 */
package com.taltator.camcorder.homevideos.camera;

import android.util.Log;

class ResumeCameraRunnable implements Runnable {
    final RecordingCameraActivity owner;

    ResumeCameraRunnable(RecordingCameraActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        Log.d(RecordingCameraActivity.TAG, "launch camera from onResume");
        if (owner.state == CameraState.camera) {
            owner.restartCamera();
        }
    }
}
