package com.taltator.camcorder.homevideos.camera;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;

class CameraErrorCallback2 implements Camera.ErrorCallback{

    CameraErrorCallback2(CameraController cameraController) {
        this.owner = cameraController;
    }

    /**
     * Logs the error, then passes it to the registered callback. Without one, it stops the preview
     * for the held surface, or releases the camera when no surface is held.
     */
    public void onError(int err, Camera c) {
        Log.w(CameraController.TAG, (new StringBuilder()).append("Camera error : ").append(err).toString());
        Camera.ErrorCallback errorcallback = (Camera.ErrorCallback)this.owner.callbackRef.get();
        if(errorcallback != null)
            errorcallback.onError(err, c);
        else
        if(this.owner.surfaceRef != null)
            this.owner.stopPreviewFor((View)this.owner.surfaceRef.get());
        else
            this.owner.releaseCamera();
    }

    final CameraController owner;
}
