/*
 * Calls zoomOut on the activity when the tracked operation completes or is cancelled, so both
 * outcomes leave the same zoom state.
 */
package com.taltator.camcorder.homevideos.camera;

import com.taltator.camcorder.homevideos.ui.CompletionCallback;

class PanelHideListener extends CompletionCallback{

    PanelHideListener(RecordingCameraActivity activity) {
        owner = activity;
    }

    @Override
    protected void onComplete() {
        owner.zoomOut();
    }

    @Override
    protected void onCancel() {
        owner.zoomOut();
    }

    final RecordingCameraActivity owner;
}
