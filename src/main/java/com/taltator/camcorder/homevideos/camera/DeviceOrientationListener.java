/*
 * Rounds raw orientation-sensor degrees to the nearest multiple of 90 and passes the result to the
 * activity.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

class DeviceOrientationListener extends OrientationEventListener {
    WeakReference<RecordingCameraActivity> activityRef;

    public DeviceOrientationListener(Context context) {
        super(context);
        if (context instanceof RecordingCameraActivity) {
            this.activityRef = new WeakReference<>((RecordingCameraActivity) context);
        }
    }

    @Override
    public void onOrientationChanged(int degree) {
        final RecordingCameraActivity activity = this.activityRef.get();
        // An unknown orientation is ignored.
        if (degree != ORIENTATION_UNKNOWN && activity != null) {
            // Adding 45 before dividing rounds to the nearest quarter: 44 gives 89, then 0; 46
            // gives 91, then 90; 350 gives 35, then 0.
            RecordingCameraActivity.dispatchRotation(activity, ((degree + 45) % 360) / 90 * 90);
        }
    }
}
