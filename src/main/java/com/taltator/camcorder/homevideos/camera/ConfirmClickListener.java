/*
 * Runs the same three steps as the cancel listener: forget downloadUri in downloader, dismiss the
 * dialog, then resetToCamera. The which argument is not read, so any button this is attached to
 * behaves alike.
 */
package com.taltator.camcorder.homevideos.camera;

import android.content.DialogInterface;

class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  final RecordingCameraActivity activity;

  ConfirmClickListener(RecordingCameraActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.downloader.forget(this.activity.downloadUri);
    dialog.dismiss();
    this.activity.resetToCamera();
  }
}
