package com.taltator.camcorder.homevideos.camera;

import android.content.Context;
import android.media.AudioManager;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecordingController extends CameraController {

    private static RecordingController instance;

    private Context context;

    private RecordingController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Lazily builds one controller on the application context, so no activity is kept alive. The
     * value returned by replaceNotifier(null) is put back after construction.
     */
    public static RecordingController getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            instance = new RecordingController(context.getApplicationContext());
            instance.initHelpers();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    /**
     * Sets the preferences helper and audio manager.
     */
    private void initHelpers() {
        orientationHelper = new VideoPreferences(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
