package com.taltator.camcorder.homevideos.d;

import android.content.Context;

import c.a.a.b.g;
import c.a.a.b.i;

public final class UpdatePrefs extends i {

  public UpdatePrefs(Context c) {
    super(c.getSharedPreferences("UpdatePrefs", Context.MODE_PRIVATE));
  }

  /**
   * Reads 0 until an update time has been stored.
   */
  public g lastUpdateTime() {
    return a("lastUpdateTime", 0L);
  }
}
