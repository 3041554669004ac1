package com.taltator.camcorder.homevideos.model;

import android.opengl.EGLContext;

/**
 * What the video surface's renderer hands to processing: its GL context, for processing to share,
 * and the texture the renderer shows, which processing fills with each finished frame.
 */
public class CaptureResult {
  public final EGLContext sharedContext;
  public final int textureId;
  public final int width;
  public final int height;

  public CaptureResult(EGLContext sharedContext, int textureId, int width, int height) {
    this.sharedContext = sharedContext;
    this.textureId = textureId;
    this.width = width;
    this.height = height;
  }
}
