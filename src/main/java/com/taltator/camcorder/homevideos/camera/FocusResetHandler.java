/*
 * Handles message 0 by restoring the controller's focus mode and clearing its focus areas, but
 * only while previewing with an open camera and no focus in progress. The controller is held
 * weakly, so a queued message does not keep it alive.
 */
package com.taltator.camcorder.homevideos.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class FocusResetHandler extends Handler {

    FocusResetHandler(CameraController cameraController) {
        owner = new WeakReference<>(cameraController);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        CameraController controller = owner.get();
        if(controller != null && message.what == 0 && controller.previewing && controller.camera != null && !controller.focusing) {
            Camera.Parameters parameters = controller.camera.getParameters();
            controller.applyFocusMode(parameters);
            parameters.setFocusAreas(null);
            controller.camera.setParameters(parameters);
        }
    }

    private WeakReference<CameraController> owner;
}
