/*
 * A runnable whose only action is calling superShowProgressDialog on its activity.
 */
package com.taltator.camcorder.homevideos.camera;

class RecordingStartTask implements Runnable {
    final RecordingActivity_ activity;

    RecordingStartTask(RecordingActivity_ that) {
        this.activity = that;
    }

    @Override
    public void run() {
        this.activity.superShowProgressDialog();
    }
}
