package com.taltator.camcorder.homevideos;

import android.os.Build;

public final class SdkVersion {

  private SdkVersion() {}

  /**
   * Android 4.3 (API 18) brought MediaCodec input surfaces and MediaMuxer, which the filter-session
   * recording needs.
   */
  public static boolean isJellyBeanMr2OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }
}
