package com.taltator.camcorder.homevideos.filter;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import com.taltator.camcorder.homevideos.camera.PreviewMessageHandler;

// SKELETON: written for real by issue 3.
public class FilterSession implements PreviewFilter {
  public FilterSession(Context context, FilterOptions options, PreviewMessageHandler listener) {}

  public void attachSurface(GLSurfaceView view) {}

  @Override
  public void attach(Camera camera, int rotation, boolean front, boolean flag) {}

  public void requestDraw() {}

  public void setRecording(boolean recording, Runnable onStopped) {}
}
