/*
 * Screen states; ResumeCameraRunnable restarts the camera only in camera.
 */
package com.taltator.camcorder.homevideos.camera;

public enum CameraState {
    camera,
    gallery,
    processing,
    downloading,
    recording,
    finished
}
