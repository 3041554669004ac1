package com.taltator.camcorder.homevideos.media;

import android.opengl.GLSurfaceView;

import com.taltator.camcorder.homevideos.camera.CameraMessageHandler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// SKELETON: written for real by issue 5.
public class CameraRenderer implements GLSurfaceView.Renderer {
  public CameraRenderer(CameraMessageHandler listener) {}

  public void resetPlayback() {}

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {}

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {}

  @Override
  public void onDrawFrame(GL10 gl) {}
}
