package com.taltator.camcorder.homevideos.d;

import android.content.Context;

import c.a.a.b.d;
import c.a.a.b.i;

public final class UiPrefs extends i {

  public UiPrefs(Context c) {
    super(c.getSharedPreferences("UIPrefs", Context.MODE_PRIVATE));
  }

  public UiPrefsEditor edit() {
    return new UiPrefsEditor(c());
  }

  /**
   * Key "isShotsButtonEnabled"; false when nothing has been stored.
   */
  public d shotsButtonEnabled() {
    return a("isShotsButtonEnabled", false);
  }
}
