package com.taltator.camcorder.homevideos.util;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * What the device offers: its screen size and the camera to start with.
 */
public final class DeviceSettings {

  private static DeviceSettings instance;
  private final Context context;

  private DeviceSettings(Context context) {
    this.context = context;
  }

  public static synchronized DeviceSettings getInstance(Context context) {
    if (instance == null) {
      instance = new DeviceSettings(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * The back camera when the device has one, so a camcorder films what is in front of it.
   */
  public boolean isBackCameraDefault() {
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        return true;
      }
    }
    return false;
  }

  /**
   * The longer side of the screen in pixels: the screen is used in landscape.
   */
  public float getScreenWidth() {
    DisplayMetrics metrics = metrics();
    return Math.max(metrics.widthPixels, metrics.heightPixels);
  }

  public float getScreenHeight() {
    DisplayMetrics metrics = metrics();
    return Math.min(metrics.widthPixels, metrics.heightPixels);
  }

  private DisplayMetrics metrics() {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getRealMetrics(metrics);
    return metrics;
  }
}
