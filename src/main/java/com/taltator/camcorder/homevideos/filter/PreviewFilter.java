package com.taltator.camcorder.homevideos.filter;

import android.hardware.Camera;

// SKELETON: written for real by issue 3.
public interface PreviewFilter {
  void attach(Camera camera, int rotation, boolean front, boolean flag);
}
