/*
 * Logs each camera error and hands it to the controller's registered error callback; without one,
 * it stops the preview for the remembered surface, or releases the camera when no surface
 * reference exists.
 */
package com.taltator.camcorder.homevideos.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;

class ControllerErrorCallback implements Camera.ErrorCallback{

    ControllerErrorCallback(CameraController cameraController) {
        this.owner = cameraController;
    }

    public void onError(int err, Camera camera) {
        Log.w(CameraController.TAG, "Camera error : " + err);
        Camera.ErrorCallback callback = this.owner.callbackRef.get();
        if(callback != null)
            callback.onError(err, camera);
        else
        if(this.owner.surfaceRef != null)
            this.owner.stopPreviewFor(this.owner.surfaceRef.get());
        else
            this.owner.releaseCamera();
    }

    final CameraController owner;
}
