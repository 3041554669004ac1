package com.taltator.camcorder.homevideos.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast makes the activity re-read the shots setting. The intent contents are ignored.
 */
class ConfigChangeReceiver extends BroadcastReceiver {
    final RecordingActivity_ activity;

    ConfigChangeReceiver(RecordingActivity_ that) {
        super();
        this.activity = that;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.refreshShotsAvailability();
    }
}
