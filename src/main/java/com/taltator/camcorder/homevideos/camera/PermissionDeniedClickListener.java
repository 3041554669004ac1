package com.taltator.camcorder.homevideos.camera;

import android.content.DialogInterface;

/**
 * The screen cannot work without the permission it was denied: OK closes it.
 */
class PermissionDeniedClickListener implements DialogInterface.OnClickListener {
  final RecordingCameraActivity owner;

  PermissionDeniedClickListener(RecordingCameraActivity activity) {
    this.owner = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.finish();
  }
}
