// PLACEHOLDER: issue 3 writes this class
package com.taltator.camcorder.homevideos.filter;

import java.nio.FloatBuffer;

public class VhsFilter {
  public VhsFilter(FilterOptions options) {}

  public void init() {}

  public void draw(int oesTextureId, float[] textureMatrix, FloatBuffer vertices, FloatBuffer texCoords,
      int width, int height) {}

  public void release() {}
}
