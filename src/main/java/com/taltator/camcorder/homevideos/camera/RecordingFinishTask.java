package com.taltator.camcorder.homevideos.camera;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Any throwable from finalizeFile goes to the current thread's default uncaught-exception
 * handler instead of propagating.
 */
class RecordingFinishTask extends BackgroundExecutor.Task {
    final RecordingActivity_ activity;

    RecordingFinishTask(RecordingActivity_ that, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = that;
    }

    @Override
    public void execute() {
        try {
            this.activity.superFinalizeFile();
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }
    }
}
