package com.taltator.camcorder.homevideos.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

// SKELETON: written for real by issue 4.
public final class MediaFiles {
  public static File getVideoTempFile() {
    return new File(System.getProperty("java.io.tmpdir"), "video.tmp");
  }

  public static File getAudioTempFile() {
    return new File(System.getProperty("java.io.tmpdir"), "audio.tmp");
  }

  public static File createOutputFile() {
    return new File(System.getProperty("java.io.tmpdir"), "out.mp4");
  }

  public static void mergeTracks(File audio, File video, File out) throws IOException {}

  public static Uri registerInGallery(Context context, String path) {
    return null;
  }
}
