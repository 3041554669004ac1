package com.taltator.camcorder.homevideos.filter;

// SKELETON: written for real by issue 3.
public final class TextureCoordinates {
  public static float[] forRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    return new float[] {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
  }
}
