package com.taltator.camcorder.homevideos.util;

import android.app.Activity;

// SKELETON: written for real by issue 3.
public class TimestampRenderer {
  public static boolean isTheFirst;
  public static String toUpperCase;

  public static void recreateActivityCompat(Activity activity) {
    activity.recreate();
  }
}
