package com.taltator.camcorder.homevideos.camera;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener{

    RecorderInfoListener(CameraController cameraController) {
        this.owner = cameraController;
    }

    /**
     * 800 is MediaRecorder's max-duration-reached code. Other codes are ignored, as is any code
     * when no listener is set.
     */
    public void onInfo(MediaRecorder mediarecorder, int what, int extra) {
        if(what == 800 && this.owner.recordingListener != null)
            this.owner.recordingListener.onLimitReached();
    }

    final CameraController owner;
}
