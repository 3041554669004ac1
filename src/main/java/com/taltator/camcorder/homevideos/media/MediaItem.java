package com.taltator.camcorder.homevideos.media;

import java.io.Serializable;

// SKELETON: written for real by issue 5.
public class MediaItem implements Serializable {
  public static class VideoSize implements Serializable {
    public int width;
    public int height;
  }

  private final String path;

  public MediaItem(String path) {
    this.path = path;
  }

  public boolean isValid() {
    return false;
  }

  public VideoSize getVideoSize() {
    return new VideoSize();
  }
}
