package com.taltator.camcorder.homevideos.filter;

/**
 * Texture coordinates for the four corners of RotationBuffers' vertices (bottom-left,
 * bottom-right, top-left, top-right), with the origin at the bottom-left as in GL and in a
 * SurfaceTexture's transform.
 */
public final class TextureCoordinates {

  private static final float[] NORMAL = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
  // Each turn is a further quarter clockwise: a corner shows what the corner before it, going
  // clockwise, showed one turn earlier.
  private static final float[] ROTATED_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
  private static final float[] ROTATED_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
  private static final float[] ROTATED_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

  private TextureCoordinates() {}

  /**
   * The flips mirror the source picture before it is turned: flipHorizontal mirrors s, flipVertical
   * mirrors t. Both together equal a further half turn.
   */
  public static float[] forRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    float[] base;
    switch (rotation) {
      case ROTATION_90:
        base = ROTATED_90;
        break;
      case ROTATION_180:
        base = ROTATED_180;
        break;
      case ROTATION_270:
        base = ROTATED_270;
        break;
      default:
        base = NORMAL;
        break;
    }
    float[] coords = base.clone();
    for (int i = 0; i < coords.length; i += 2) {
      if (flipHorizontal) {
        coords[i] = 1f - coords[i];
      }
      if (flipVertical) {
        coords[i + 1] = 1f - coords[i + 1];
      }
    }
    return coords;
  }
}
