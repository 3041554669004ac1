package com.taltator.camcorder.homevideos.camera;

import android.content.Intent;

/**
 * Opens a video picker; the pick comes back to onActivityResult with request code 78.
 */
class CaptureButtonTask implements Runnable {
  final RecordingCameraActivity owner;

  CaptureButtonTask(RecordingCameraActivity activity) {
    this.owner = activity;
  }

  @Override
  public void run() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("video/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    owner.startActivityForResult(intent, 78);
  }
}
