package com.taltator.camcorder.homevideos.util;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

/**
 * Finds and opens the device's front or back camera.
 */
public final class CameraManager {

  private static CameraManager instance;

  private CameraManager() {}

  public static synchronized CameraManager getInstance(Context context) {
    if (instance == null) {
      instance = new CameraManager();
    }
    return instance;
  }

  /**
   * The first camera facing the asked way, else the first camera, else -1 when there is none.
   */
  public int findCameraId(boolean front) {
    int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    int count = Camera.getNumberOfCameras();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < count; id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == wanted) {
        return id;
      }
    }
    return count > 0 ? 0 : -1;
  }

  /**
   * Null when there is no camera or it cannot be opened.
   */
  public Camera openCamera(boolean front) {
    int id = findCameraId(front);
    if (id < 0) {
      return null;
    }
    try {
      return Camera.open(id);
    } catch (RuntimeException e) {
      Log.e("CameraManager", "Camera " + id + " cannot be opened", e);
      return null;
    }
  }
}
