/*
 * Typed access to the private "UpdatePrefs" file. lastUpdateTime reads a long that is 0 when never
 * stored.
 */
package com.taltator.camcorder.homevideos.d;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class UpdatePrefs extends SharedPreferencesHelper {

  public UpdatePrefs(Context c) {
    super(c.getSharedPreferences("UpdatePrefs", Context.MODE_PRIVATE));
  }

  public LongPrefField lastUpdateTime() {
    return longField("lastUpdateTime", 0L);
  }
}
