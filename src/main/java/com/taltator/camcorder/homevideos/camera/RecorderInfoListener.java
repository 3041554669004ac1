package com.taltator.camcorder.homevideos.camera;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener{

    RecorderInfoListener(CameraController cameraController) {
        this.owner = cameraController;
    }

    /**
     * Only the max-duration-reached code counts. Other codes are ignored, as is any code
     * when no listener is set.
     */
    public void onInfo(MediaRecorder recorder, int what, int extra) {
        if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && this.owner.recordingListener != null)
            this.owner.recordingListener.onLimitReached();
    }

    final CameraController owner;
}
