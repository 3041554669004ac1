package com.taltator.camcorder.homevideos.d;

import android.content.SharedPreferences;

import c.a.a.b.c_2;
import c.a.a.b.e;

public final class UiPrefsEditor extends e {

  UiPrefsEditor(SharedPreferences sharedPreferences) {
    super(sharedPreferences);
  }

  /**
   * Uses the same key as UiPrefs.shotsButtonEnabled, so both see one value.
   */
  public c_2 shotsButtonEnabled() {
    return a("isShotsButtonEnabled");
  }
}
