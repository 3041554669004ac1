package com.taltator.camcorder.homevideos.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class FocusResetHandler extends Handler {

    FocusResetHandler(CameraController cameraController) {
        // Held weakly so pending messages do not keep the controller alive.
        owner = new WeakReference(cameraController);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        CameraController cameracontroller = (CameraController)owner.get();
        // Only message 0 resets focus. It also needs an active preview, an open camera and no
        // focus in progress.
        if(cameracontroller != null && message.what == 0 && cameracontroller.previewing && cameracontroller.camera != null && !cameracontroller.focusing) {
            Camera.Parameters parameters = cameracontroller.camera.getParameters();
            cameracontroller.applyFocusMode(parameters);
            parameters.setFocusAreas(null);
            cameracontroller.camera.setParameters(parameters);
        }
    }

    private WeakReference owner;
}
