package com.taltator.camcorder.homevideos.filter;

import android.hardware.Camera;

/**
 * Takes the camera's frames once CameraController has configured it. rotation is the texture
 * rotation in degrees (0, 90, 180, 270); front mirrors the picture.
 */
public interface PreviewFilter {
  void attach(Camera camera, int rotation, boolean front, boolean flipVertical);
}
