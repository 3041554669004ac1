/*
 * Runnable that passes a rotation in degrees to the shared RotationBuffers, which rebuilds the
 * texture coordinates on whatever thread runs it.
 */
package com.taltator.camcorder.homevideos.camera;

class RotationTask
  implements Runnable
{
  final RecordingCameraActivity activity;
  final int rotation;

  RotationTask(RecordingCameraActivity activity, int rotation)
  {
    this.activity = activity;
    this.rotation = rotation;
  }
  
  public void run()
  {
    RotationBuffers.getInstance().setRotation(this.rotation);
  }
}
