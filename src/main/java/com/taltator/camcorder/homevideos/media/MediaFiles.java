package com.taltator.camcorder.homevideos.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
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

  /**
   * Writes the first track of the video file and then the first track of the audio file into out.
   * Both sources are opened before out is made, so a missing track leaves no output file.
   */
  public static void mergeTracks(File audio, File video, File out) throws IOException {
    MediaExtractor videoIn = openTrack(video);
    MediaExtractor audioIn = openTrack(audio);
    MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    int videoTrack = muxer.addTrack(videoIn.getTrackFormat(0));
    int audioTrack = muxer.addTrack(audioIn.getTrackFormat(0));
    muxer.start();
    copySamples(videoIn, 0, muxer, videoTrack);
    copySamples(audioIn, 0, muxer, audioTrack);
    muxer.stop();
    muxer.release();
    videoIn.release();
    audioIn.release();
  }

  /**
   * Adds the finished video to the media store, so the gallery shows it; null when it is refused.
   * From Android 10 the store names the file itself: the video is copied into the store's file in
   * the videos folder and the original is removed.
   */
  public static Uri registerInGallery(Context context, String path) {
    File file = new File(path);
    ContentValues values = new ContentValues();
    values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
    values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
    values.put(MediaStore.Video.Media.SIZE, file.length());
    ContentResolver resolver = context.getContentResolver();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
      return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + FOLDER);
    Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    if (uri != null) {
      try (OutputStream out = resolver.openOutputStream(uri)) {
        Files.copy(file.toPath(), out);
      } catch (IOException e) {
        resolver.delete(uri, null, null);
        return null;
      }
      file.delete();
    }
    return uri;
  }

  private static MediaExtractor openTrack(File file) throws IOException {
    MediaExtractor extractor = new MediaExtractor();
    extractor.setDataSource(file.getPath());
    // Throws here, before the output is made, when the file has no track.
    extractor.selectTrack(0);
    return extractor;
  }

  /**
   * Copies the source track, selected on its extractor, unchanged into the muxer's track, sample by
   * sample, with its times and key frames.
   */
  static void copySamples(MediaExtractor in, int sourceTrack, MediaMuxer muxer, int track) {
    MediaFormat format = in.getTrackFormat(sourceTrack);
    ByteBuffer buffer = ByteBuffer.allocateDirect(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
        ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    while ((info.size = in.readSampleData(buffer, 0)) >= 0) {
      info.offset = 0;
      info.presentationTimeUs = in.getSampleTime();
      // The extractor's other flags (encrypted, partial) mean something else to a muxer.
      info.flags = (in.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
          ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
      muxer.writeSampleData(track, buffer, info);
      in.advance();
      buffer.clear();
    }
  }

  private static File tempDir() {
    File dir = new File(Environment.getExternalStorageDirectory(), "." + FOLDER);
    dir.mkdirs();
    return dir;
  }
}
