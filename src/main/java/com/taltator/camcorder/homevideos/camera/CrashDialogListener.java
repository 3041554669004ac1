/*
 * Rethrows the stored exception when any dialog button is pressed, so the failure is raised on the
 * thread dispatching the click.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.DialogInterface;

class CrashDialogListener implements android.content.DialogInterface.OnClickListener{

    CrashDialogListener(RecordingCameraActivity activity, RuntimeException exception) {
        owner = activity;
        this.exception = exception;
    }

    public void onClick(DialogInterface dialog, int which) {
        throw exception;
    }

    final RuntimeException exception;
    final RecordingCameraActivity owner;
}
