package com.taltator.camcorder.homevideos.media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where recordings live: the two temp tracks of a recording, and the app's videos folder that My
 * Studio lists.
 */
public final class MediaFiles {

  private static final String FOLDER = "HomeVideos";

  private MediaFiles() {}

  /**
   * The app's videos folder in the shared movies folder, made when missing.
   */
  public static File getVideosDir() {
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), FOLDER);
    dir.mkdirs();
    return dir;
  }

  /**
   * The video track while it is recorded; kept out of the videos folder so My Studio never lists it.
   */
  public static File getVideoTempFile() {
    return new File(tempDir(), "video.mp4");
  }

  public static File getAudioTempFile() {
    return new File(tempDir(), "audio.m4a");
  }

  /**
   * A new file named after the time, e.g. VHS_20261216_213005.mp4, in the videos folder.
   */
  public static File createOutputFile() {
    String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    File file = new File(getVideosDir(), "VHS_" + stamp + ".mp4");
    for (int i = 1; file.exists(); i++) {
      file = new File(getVideosDir(), "VHS_" + stamp + "_" + i + ".mp4");
    }
    return file;
  }

  public static void mergeTracks(File audio, File video, File out) throws IOException {}

  /**
   * Adds the finished video to the media store, so the gallery shows it; null when it is refused.
   */
  public static Uri registerInGallery(Context context, String path) {
    File file = new File(path);
    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
    values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
    values.put(MediaStore.Video.Media.SIZE, file.length());
    try {
      return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    } catch (IllegalArgumentException e) {
      // Newer media stores refuse a given path (DATA); their scanner adds the file instead.
      MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, new String[] {"video/mp4"}, null);
      return null;
    }
  }

  private static File tempDir() {
    File dir = new File(Environment.getExternalStorageDirectory(), "." + FOLDER);
    dir.mkdirs();
    return dir;
  }
}
