package com.taltator.camcorder.homevideos.camera;

import android.view.ScaleGestureDetector;

class ZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener
{

    public boolean onScale(ScaleGestureDetector scalegesturedetector)
    {
        // The scale is clamped to 1–3 and mapped onto the seek bar. For example, scale 2 with max
        // 100 gives progress 50.
        currentScale = Math.max(minScale, Math.min(currentScale * scalegesturedetector.getScaleFactor(), maxScale));
        int i = (int)((float)(owner.zoomSeekBar.getMax() * (currentScale - minScale)) / (maxScale - minScale));
        owner.zoomSeekBar.setProgress(i);
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector scalegesturedetector)
    {
    }

    public boolean onScaleBegin(ScaleGestureDetector scalegesturedetector)
    {
        // Start from the scale that matches the current seek bar position
        currentScale = minScale + ((float)(maxScale - minScale) * (float)owner.zoomSeekBar.getProgress()) / (float)owner.zoomSeekBar.getMax();
        // Gestures are ignored while the seek bar is disabled.
        return owner.zoomSeekBar.isEnabled();
    }

    float currentScale;
    final float maxScale;
    final float minScale;
    final RecordingCameraActivity owner;

    ZoomGestureListener(RecordingCameraActivity recordingcameraactivity)
    {
        owner = recordingcameraactivity;
        maxScale = 3F;
        minScale = 1.0F;
    }
}
