/*
 * Typed access to the private "UIPrefs" preferences file. It reads the shots-button flag, which
 * defaults to false when unset, and edit() returns a UiPrefsEditor on the same file.
 */
package com.taltator.camcorder.homevideos.d;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class UiPrefs extends SharedPreferencesHelper {

  public UiPrefs(Context c) {
    super(c.getSharedPreferences("UIPrefs", Context.MODE_PRIVATE));
  }

  public UiPrefsEditor edit() {
    return new UiPrefsEditor(getSharedPreferences());
  }

  public BooleanPrefField shotsButtonEnabled() {
    return booleanField("isShotsButtonEnabled", false);
  }
}
