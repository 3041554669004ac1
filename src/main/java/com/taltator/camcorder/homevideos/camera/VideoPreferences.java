/*
 * Gives typed access to two stored video settings, orientation and front video, through field
 * objects from the annotations preference helper.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * Wraps the "VideoPrefs" shared preferences, opened in private mode.
 */
public final class VideoPreferences extends SharedPreferencesHelper {

    public VideoPreferences(Context context) {
        super(context.getSharedPreferences("VideoPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Reads 0 while the key has never been written.
     */
    public IntPrefField getOrientation() {
        return intField("orientation", 0);
    }

    /**
     * Reads false until set.
     */
    public BooleanPrefField getFrontVideo() {
        return booleanField("frontVideo", false);
    }
}
