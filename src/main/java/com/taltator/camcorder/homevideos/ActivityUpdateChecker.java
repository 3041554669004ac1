package com.taltator.camcorder.homevideos;

import android.app.Activity;

/**
 * The screen's update checker. The camera screen only creates it.
 */
public final class ActivityUpdateChecker {

  private ActivityUpdateChecker() {}

  public static ActivityUpdateChecker create(Activity activity) {
    return new ActivityUpdateChecker();
  }
}
