package com.taltator.camcorder.homevideos.camera;

class DelayedStartTask implements Runnable{

    DelayedStartTask(RecordingCameraActivity recordingcameraactivity) {
        owner = recordingcameraactivity;
    }

    /**
     * Switches the activity to fullscreen when run.
     */
    public void run() {
        owner.updateSystemUi(true);
    }

    final RecordingCameraActivity owner;
}
