/*
 * Runnable that has the activity finalize its recorded file.
 */
package com.taltator.camcorder.homevideos.camera;

class ResetViewTask implements Runnable{

    ResetViewTask(RecordingCameraActivity activity) {
        owner = activity;
    }

    public void run() {
        owner.finalizeFile();
    }

    final RecordingCameraActivity owner;
}
