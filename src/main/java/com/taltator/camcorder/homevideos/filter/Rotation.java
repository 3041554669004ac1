/*
 * Quarter turns, each a further quarter clockwise, that TextureCoordinates.forRotation maps to
 * corner coordinates.
 */
package com.taltator.camcorder.homevideos.filter;

public enum Rotation {
  NORMAL,
  ROTATION_90,
  ROTATION_180,
  ROTATION_270
}
