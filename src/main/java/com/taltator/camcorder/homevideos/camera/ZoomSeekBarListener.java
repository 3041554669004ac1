package com.taltator.camcorder.homevideos.camera;

import android.widget.SeekBar;

class ZoomSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener{

    ZoomSeekBarListener(RecordingCameraActivity recordingcameraactivity) {
        owner = recordingcameraactivity;
    }

    /**
     * The fromUser flag is ignored, so seek bar changes made by the pinch gesture also zoom the
     * camera.
     */
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if(owner.currentZoom != i) {
            owner.currentZoom = i;
            owner.setZoom(i);
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    final RecordingCameraActivity owner;
}
