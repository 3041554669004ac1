/*
 * Passes every received intent to showAlertFromIntent; the context argument is not used.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecordingIntentReceiver extends BroadcastReceiver {
    final RecordingActivity_ activity;

    RecordingIntentReceiver(RecordingActivity_ that) {
        super();
        this.activity = that;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.showAlertFromIntent(intent);
    }
}
