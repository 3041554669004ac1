/*
 * Runnable bound to the activity; run changes view visibility, so it must execute on the UI
 * thread.
 */
package com.taltator.camcorder.homevideos.camera;

import android.view.View;

class PreviewShowTask implements Runnable{

    PreviewShowTask(RecordingCameraActivity activity) {
        owner = activity;
    }

    /**
     * Hides the video surface and shows the preview.
     */
    public void run() {
        owner.videoSurface.setVisibility(View.GONE);
        owner.previewSurface.setVisibility(View.VISIBLE);
    }

    final RecordingCameraActivity owner;
}
