/*
 * Writes values into the preferences file UiPrefs reads. The key string must match UiPrefs for a
 * written value to be read back.
 */
package com.taltator.camcorder.homevideos.d;

import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.EditorHelper;

public final class UiPrefsEditor extends EditorHelper<UiPrefsEditor> {

  UiPrefsEditor(SharedPreferences sharedPreferences) {
    super(sharedPreferences);
  }

  public BooleanPrefEditorField<UiPrefsEditor> shotsButtonEnabled() {
    return booleanField("isShotsButtonEnabled");
  }
}
