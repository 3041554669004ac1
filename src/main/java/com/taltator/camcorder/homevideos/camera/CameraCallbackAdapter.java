/*
 * Forwards download results to the recording activity, which is held weakly so this adapter never
 * keeps it alive. Both callbacks apply the same guard: a collected or paused activity silently
 * drops the file or the error.
 */
package com.taltator.camcorder.homevideos.camera;

import java.io.File;
import java.lang.ref.WeakReference;

class CameraCallbackAdapter implements DownloadCallback {
    private WeakReference<RecordingCameraActivity> activityRef;

    CameraCallbackAdapter(RecordingCameraActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onDownloaded(File file) {
        RecordingCameraActivity activity = this.activityRef.get();
        if (activity != null && !activity.isPaused()) {
            activity.onFileReady(file);
        }
    }

    @Override
    public void onFailed(Exception error) {
        RecordingCameraActivity activity = this.activityRef.get();
        if (activity != null && !activity.isPaused()) {
            activity.onCameraError(error);
        }
    }
}
