package com.taltator.camcorder.homevideos.camera;

import android.content.Context;

/**
 * Wraps the "VideoPrefs" shared preferences, opened in private mode (0).
 */
public final class VideoPreferences extends c.a.a.b.i {

    public VideoPreferences(Context context) {
        super(context.getSharedPreferences("VideoPrefs", 0));
    }

    public c.a.a.b.f getOrientation() {
        return a("orientation", 0);
    }

    public c.a.a.b.d getFrontVideo() {
        return a("frontVideo", false);
    }
}
