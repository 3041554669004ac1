package com.taltator.camcorder.homevideos.camera;

/**
 * Failures in finishEncoding are routed to the default uncaught-exception handler rather than
 * thrown.
 */
class CleanupTask extends c.a.a.c_2 {
    final RecordingActivity_ activity;

    CleanupTask(RecordingActivity_ that, String id, int delay, String serial) {
        super(id, delay, serial);
        this.activity = that;
    }

    @Override
    public void a() {
        try {
            this.activity.superFinishEncoding();
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }
    }
}
