/*
 * Maps pinch gestures onto the zoom seek bar: the scale starts from the bar's position, is clamped
 * to 1 to 3, and is written back as progress.
 */
package com.taltator.camcorder.homevideos.camera;

import android.view.ScaleGestureDetector;

class ZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener
{

    public boolean onScale(ScaleGestureDetector detector)
    {
        currentScale = Math.max(minScale, Math.min(currentScale * detector.getScaleFactor(), maxScale));
        // E.g. max 100 and scale 2.4 give (int)(100 * 1.4 / 2) = 70.
        int progress = (int)(owner.zoomSeekBar.getMax() * (currentScale - minScale) / (maxScale - minScale));
        owner.zoomSeekBar.setProgress(progress);
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector)
    {
    }

    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        // Start from the scale that matches the current seek bar position
        currentScale = minScale + (maxScale - minScale) * owner.zoomSeekBar.getProgress() / owner.zoomSeekBar.getMax();
        // Returning false while the bar is disabled makes the detector ignore the rest of the
        // gesture.
        return owner.zoomSeekBar.isEnabled();
    }

    float currentScale;
    final float maxScale;
    final float minScale;
    final RecordingCameraActivity owner;

    ZoomGestureListener(RecordingCameraActivity activity)
    {
        owner = activity;
        maxScale = 3F;
        minScale = 1.0F;
    }
}
