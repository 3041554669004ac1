package com.taltator.camcorder.homevideos.camera;

import android.content.DialogInterface;

class CrashDialogListener implements android.content.DialogInterface.OnClickListener{

    CrashDialogListener(RecordingCameraActivity recordingcameraactivity, RuntimeException runtimeexception) {
        owner = recordingcameraactivity;
        exception = runtimeexception;
    }

    /**
     * Rethrows the stored exception on click, so the crash happens only after the user answers the
     * dialog.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        throw exception;
    }

    final RuntimeException exception;
    final RecordingCameraActivity owner;
}
