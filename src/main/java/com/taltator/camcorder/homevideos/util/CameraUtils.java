package com.taltator.camcorder.homevideos.util;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

/**
 * Camera orientation and focus arithmetic.
 */
public final class CameraUtils {

  private CameraUtils() {}

  public static boolean supportsFocusMode(Camera.Parameters params, String mode) {
    List<String> modes = params.getSupportedFocusModes();
    return modes != null && modes.contains(mode);
  }

  /**
   * "auto" when supported, else the first mode the camera lists, else null.
   */
  public static String getDefaultFocusMode(Camera.Parameters params) {
    List<String> modes = params.getSupportedFocusModes();
    if (modes == null || modes.isEmpty()) {
      return null;
    }
    return modes.contains(Camera.Parameters.FOCUS_MODE_AUTO) ? Camera.Parameters.FOCUS_MODE_AUTO
        : modes.get(0);
  }

  /**
   * The display's rotation in degrees: 0, 90, 180 or 270.
   */
  public static int getDisplayRotation(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay().getRotation() * 90;
  }

  /**
   * The clockwise turn that shows the camera's image upright on a display rotated by the given
   * degrees; the front camera's image is mirrored. An unknown camera counts as facing back with
   * orientation 0.
   */
  public static int getPreviewOrientation(int displayRotation, int cameraId) {
    Camera.CameraInfo info = cameraInfo(cameraId);
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      return (360 - (info.orientation + displayRotation) % 360) % 360;
    }
    return (info.orientation - displayRotation + 360) % 360;
  }

  /**
   * The turn to record so that a video taken with the device at the given rotation plays upright.
   */
  public static int getPictureOrientation(int deviceRotation, int cameraId) {
    Camera.CameraInfo info = cameraInfo(cameraId);
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      return (info.orientation - deviceRotation + 360) % 360;
    }
    return (info.orientation + deviceRotation) % 360;
  }

  /**
   * A square focus area of the given size around a tap on the view, in the camera's -1000..1000
   * coordinates, turned by the preview orientation and kept inside the range.
   */
  public static Camera.Area getTapArea(int x, int y, View view, int previewOrientation, int size) {
    float nx = view.getWidth() > 0 ? x * 2000f / view.getWidth() - 1000f : 0f;
    float ny = view.getHeight() > 0 ? y * 2000f / view.getHeight() - 1000f : 0f;
    float cx = nx;
    float cy = ny;
    switch (previewOrientation) {
      case 90:
        cx = ny;
        cy = -nx;
        break;
      case 180:
        cx = -nx;
        cy = -ny;
        break;
      case 270:
        cx = -ny;
        cy = nx;
        break;
      default:
        break;
    }
    int half = Math.max(1, view.getWidth() > 0 ? size * 1000 / view.getWidth() : size / 2);
    int left = clamp((int) cx - half, -1000, 1000 - 2 * half);
    int top = clamp((int) cy - half, -1000, 1000 - 2 * half);
    return new Camera.Area(new Rect(left, top, left + 2 * half, top + 2 * half), 1000);
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  private static Camera.CameraInfo cameraInfo(int cameraId) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    if (cameraId >= 0 && cameraId < Camera.getNumberOfCameras()) {
      Camera.getCameraInfo(cameraId, info);
    }
    return info;
  }
}
