package com.taltator.camcorder.homevideos.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtils {

  private GlUtils() {}

  /**
   * A direct buffer in native order, as GL vertex attributes need, positioned at 0.
   */
  public static FloatBuffer createFloatBuffer(float[] values) {
    FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(values).position(0);
    return buffer;
  }
}
