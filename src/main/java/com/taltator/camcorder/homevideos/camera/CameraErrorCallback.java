/*
 * On any camera error, with the code ignored, makes the activity release, re-prepare and restart
 * its camera, in that order.
 */
package com.taltator.camcorder.homevideos.camera;

import android.hardware.Camera;

class CameraErrorCallback implements Camera.ErrorCallback {
    final RecordingCameraActivity owner;

    CameraErrorCallback(RecordingCameraActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onError(int error, Camera camera) {
        owner.releaseCamera();
        owner.prepareCamera();
        owner.startCamera();
    }
}
