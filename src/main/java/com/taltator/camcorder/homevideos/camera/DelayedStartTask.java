/*
 * Runnable that asks the activity to update its system UI, passing true.
 */
package com.taltator.camcorder.homevideos.camera;

class DelayedStartTask implements Runnable{

    DelayedStartTask(RecordingCameraActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.updateSystemUi(true);
    }

    final RecordingCameraActivity owner;
}
