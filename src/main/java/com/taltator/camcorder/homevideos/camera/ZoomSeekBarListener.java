/*
 * Applies seek bar progress as the activity's zoom, from user drags and programmatic setProgress
 * alike, since fromUser is not checked.
 */
package com.taltator.camcorder.homevideos.camera;

import android.widget.SeekBar;

class ZoomSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener{

    ZoomSeekBarListener(RecordingCameraActivity activity) {
        owner = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skipping unchanged values avoids calling setZoom again for the same level.
        if(owner.currentZoom != progress) {
            owner.currentZoom = progress;
            owner.setZoom(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final RecordingCameraActivity owner;
}
