/*
 * Calls zoomIn on the activity when the tracked operation completes or is cancelled, so both
 * outcomes leave the same zoom state.
 */
package com.taltator.camcorder.homevideos.camera;

import com.taltator.camcorder.homevideos.ui.CompletionCallback;

class PanelShowListener extends CompletionCallback{

    PanelShowListener(RecordingCameraActivity activity) {
        owner = activity;
    }

    @Override
    protected void onComplete() {
        owner.zoomIn();
    }

    @Override
    protected void onCancel() {
        owner.zoomIn();
    }

    final RecordingCameraActivity owner;
}
