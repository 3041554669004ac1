/*
 * Posts preview events to the activity: code 0 enables the shutter, 1 hands over a SurfaceTexture,
 * and 2 delivers a boolean capture result. The activity is held weakly, and messages are dropped
 * once it is collected.
 */
package com.taltator.camcorder.homevideos.camera;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PreviewMessageHandler extends Handler {
    private WeakReference<RecordingCameraActivity> activityRef;

    PreviewMessageHandler(RecordingCameraActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void sendClose() {
        sendEmptyMessage(0);
    }

    public void sendTexture(SurfaceTexture texture) {
        sendMessage(obtainMessage(1, texture));
    }

    public void sendTorch(boolean state) {
        // The boolean is boxed into obj and unboxed again in handleMessage.
        sendMessage(obtainMessage(2, state));
    }

    @Override
    public void handleMessage(Message msg) {
        RecordingCameraActivity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 0:
                    activity.enableShutter();
                    break;
                case 1:
                    RecordingCameraActivity.dispatchPreviewTexture(activity, (SurfaceTexture) msg.obj);
                    break;
                case 2:
                    activity.onCaptureCompleted((Boolean) msg.obj);
                    break;
                default:
                    // Unknown codes throw only while the activity is alive, and
                    // super.handleMessage runs after each dispatch.
                    throw new RuntimeException("Unknown message");
            }
            super.handleMessage(msg);
        }
    }
}
