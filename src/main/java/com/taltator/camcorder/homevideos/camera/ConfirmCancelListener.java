/*
 * Handles cancellation of the dialog it is set on (back key or touch outside) by asking downloader
 * to forget downloadUri, dismissing the dialog and calling resetToCamera.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.DialogInterface;

class ConfirmCancelListener
  implements DialogInterface.OnCancelListener
{
  final RecordingCameraActivity activity;

  ConfirmCancelListener(RecordingCameraActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    this.activity.downloader.forget(this.activity.downloadUri);
    dialog.dismiss();
    this.activity.resetToCamera();
  }
}
