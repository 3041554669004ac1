/*
 * Each message adds the time since recordStartTime to timerOffset and moves recordStartTime to
 * now, so no span counts twice, then shows minutes and seconds and queues message 0 on uiHandler
 * 100 ms later.
 */
package com.taltator.camcorder.homevideos.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RecordTimerHandler extends Handler {

    RecordTimerHandler(RecordingCameraActivity activity) {
        owner = activity;
    }

    public void handleMessage(Message message) {
        long now = System.currentTimeMillis();
        long elapsed = now - owner.recordStartTime;
        owner.recordStartTime = now;
        owner.timerOffset = elapsed + owner.timerOffset;
        // E.g. 125,400 ms gives 125 s, shown as 2 and 5.
        long seconds = owner.timerOffset / 1000L;
        owner.updateTimerText(seconds / 60L, seconds % 60L);
        // Blink the indicator once per second
        owner.hintView.setVisibility((owner.timerOffset % 1000L) > 500L ? View.VISIBLE : View.INVISIBLE);
        // 180,200 ms is 3 minutes 0.2 s; reaching it stops recording and queues no further tick.
        if (owner.timerOffset >= 180200L) {
            owner.stopRecording();
        } else {
            owner.uiHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    final RecordingCameraActivity owner;
}
