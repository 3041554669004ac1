/*
 * An immutable pair: the file name shown in My Studio's row and the absolute path that share,
 * delete and the thumbnail read.
 */
package com.taltator.camcorder.homevideos.camera.objects;

/**
 * One saved video in My Studio's list.
 */
public class ObjectHomeVideos {
  private final String name;
  private final String pathFile;

  public ObjectHomeVideos(String name, String pathFile) {
    this.name = name;
    this.pathFile = pathFile;
  }

  public String getName() {
    return name;
  }

  public String getPathFile() {
    return pathFile;
  }
}
