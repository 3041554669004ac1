/*
 * Runnable that stops the controller's media recorder on whichever thread runs it.
 */
package com.taltator.camcorder.homevideos.camera;

class MediaStopTask implements Runnable{

    MediaStopTask(CameraController cameraController) {
        this.owner = cameraController;
    }

    public void run() {
        this.owner.recorder.stop();
    }

    final CameraController owner;
}
