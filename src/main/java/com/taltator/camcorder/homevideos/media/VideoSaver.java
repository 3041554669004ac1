package com.taltator.camcorder.homevideos.media;

import android.content.Context;

import com.taltator.camcorder.homevideos.camera.CameraMessageHandler;
import com.taltator.camcorder.homevideos.model.CaptureResult;

import java.io.File;

// SKELETON: written for real by issue 5.
public class VideoSaver {
  public static VideoSaver getInstance(Context context) {
    return new VideoSaver();
  }

  public void process(MediaItem item, File out, CaptureResult effect, CameraMessageHandler listener) {}

  public void cancel() {}
}
