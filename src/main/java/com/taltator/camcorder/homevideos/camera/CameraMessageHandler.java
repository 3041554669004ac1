/*
 * Carries recording events to the activity: each send method posts a fixed message code, and
 * handleMessage maps that code back to one activity call. The activity is held weakly, so messages
 * that arrive after it is collected are dropped.
 */
package com.taltator.camcorder.homevideos.camera;

import android.os.Handler;
import android.os.Message;

import com.taltator.camcorder.homevideos.model.CaptureResult;

import java.lang.ref.WeakReference;

public class CameraMessageHandler extends Handler {
    WeakReference<RecordingCameraActivity> activityRef;

    /**
     * Created without an explicit looper, so messages are handled on the looper of the
     * constructing thread.
     */
    CameraMessageHandler(RecordingCameraActivity cameraActivity) {
        this.activityRef = new WeakReference<>(cameraActivity);
    }

    public void sendStart() { sendEmptyMessage(1); }
    /**
     * The progress value travels in arg1.
     */
    public void sendProgress(int progress) { sendMessage(obtainMessage(3, progress, 0)); }
    public void sendResult(CaptureResult result) { sendMessage(obtainMessage(0, result)); }
    public void sendError(RuntimeException ex) { sendMessage(obtainMessage(4, ex)); }
    public void sendStop() { sendEmptyMessage(2); }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        RecordingCameraActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 0:
                    RecordingCameraActivity.dispatchProcessMedia(activity, (CaptureResult) msg.obj);
                    return;
                case 1:
                    activity.requestVideoRender();
                    return;
                case 2:
                    activity.onProcessingFinished();
                    return;
                case 3:
                    RecordingCameraActivity.dispatchProgress(activity, msg.arg1);
                    return;
                case 4:
                    RecordingCameraActivity.dispatchCameraError(activity, (RuntimeException) msg.obj);
                    return;
                // Codes outside 0 to 4 throw, but only while the activity is still referenced.
                default:
                    throw new RuntimeException("Illegal msg");
            }
        }
    }
}
