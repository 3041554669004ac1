/*
 * Stops the activity's recording when notified that a recording limit was reached.
 */
package com.taltator.camcorder.homevideos.camera;

class StopRecordingListener implements LimitReachedListener{

    StopRecordingListener(RecordingCameraActivity activity) {
        owner = activity;
    }

    @Override
    public void onLimitReached() {
        owner.stopRecording();
    }

    final RecordingCameraActivity owner;
}
