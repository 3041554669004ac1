/*
 * Captures an exception so that superOnCameraError can receive it later, on whichever thread runs
 * this.
 */
package com.taltator.camcorder.homevideos.camera;

class RecordingErrorNotifier implements Runnable {
    final RecordingActivity_ activity;
    final Exception error;

    RecordingErrorNotifier(RecordingActivity_ that, Exception ex) {
        this.activity = that;
        this.error = ex;
    }

    @Override
    public void run() {
        this.activity.superOnCameraError(this.error);
    }
}
