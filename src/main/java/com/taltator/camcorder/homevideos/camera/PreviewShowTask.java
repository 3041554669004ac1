package com.taltator.camcorder.homevideos.camera;

class PreviewShowTask implements Runnable{

    PreviewShowTask(RecordingCameraActivity recordingcameraactivity) {
        owner = recordingcameraactivity;
    }

    /**
     * Hides the video surface (GONE, 8) and shows the preview (VISIBLE, 0).
     */
    public void run() {
        owner.videoSurface.setVisibility(8);
        owner.previewSurface.setVisibility(0);
    }

    final RecordingCameraActivity owner;
}
