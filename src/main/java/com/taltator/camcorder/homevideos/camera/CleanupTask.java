package com.taltator.camcorder.homevideos.camera;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Failures in finishEncoding are routed to the default uncaught-exception handler rather than
 * thrown.
 */
class CleanupTask extends BackgroundExecutor.Task {
    final RecordingActivity_ activity;

    CleanupTask(RecordingActivity_ that, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = that;
    }

    @Override
    public void execute() {
        try {
            this.activity.superFinishEncoding();
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }
    }
}
