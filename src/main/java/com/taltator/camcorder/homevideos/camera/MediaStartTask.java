/*
 * Runnable that starts the controller's media recorder on whichever thread runs it.
 */
package com.taltator.camcorder.homevideos.camera;

class MediaStartTask implements Runnable{

    MediaStartTask(CameraController cameraController) {
        this.owner = cameraController;
    }

    public void run() {
        this.owner.recorder.start();
    }

    final CameraController owner;
}
