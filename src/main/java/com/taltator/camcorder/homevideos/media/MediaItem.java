package com.taltator.camcorder.homevideos.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * A clip on local storage, kept across recreation of the screen.
 */
public class MediaItem implements Serializable {
  public static class VideoSize implements Serializable {
    public int width;
    public int height;
  }

  final String path;
  private VideoSize videoSize;

  public MediaItem(String path) {
    this.path = path;
  }

  /**
   * A readable file with a video track of known size.
   */
  public boolean isValid() {
    VideoSize size = getVideoSize();
    return size.width > 0 && size.height > 0;
  }

  /**
   * The pixel size of the first video track; 0 x 0 when the file has none or can't be read.
   */
  public VideoSize getVideoSize() {
    if (videoSize == null) {
      videoSize = readVideoSize();
    }
    return videoSize;
  }

  private VideoSize readVideoSize() {
    VideoSize size = new VideoSize();
    if (path == null || !new File(path).canRead()) {
      return size;
    }
    MediaExtractor extractor = new MediaExtractor();
    try {
      extractor.setDataSource(path);
      int track = findTrack(extractor, "video/");
      if (track >= 0) {
        MediaFormat format = extractor.getTrackFormat(track);
        size.width = format.getInteger(MediaFormat.KEY_WIDTH);
        size.height = format.getInteger(MediaFormat.KEY_HEIGHT);
      }
    } catch (IOException | RuntimeException e) {
      Log.w("MediaItem", "Not a readable video: " + path, e);
    } finally {
      extractor.release();
    }
    return size;
  }

  /**
   * The index of the first track whose MIME type starts with the prefix, or -1.
   */
  static int findTrack(MediaExtractor extractor, String mimePrefix) {
    for (int i = 0; i < extractor.getTrackCount(); i++) {
      String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
      if (mime != null && mime.startsWith(mimePrefix)) {
        return i;
      }
    }
    return -1;
  }
}
