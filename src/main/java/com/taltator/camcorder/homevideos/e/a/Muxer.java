package com.taltator.camcorder.homevideos.e.a;

import java.io.File;

// SKELETON: written for real by issue 4.
public class Muxer {
  int pendingCount;

  public Muxer(File file) {}

  public void setEncoder(AudioEncoder encoder) {}

  public void enqueueFrame(byte[] frame, long timestamp) {}

  void writeFrame(byte[] frame, long timestamp) {}

  void finish() {}

  public void release() {}
}
