package com.taltator.camcorder.homevideos.util;

import java.io.File;

public final class FileUtils {

  private FileUtils() {}

  /**
   * Deletes a file, or a folder with everything below it. A missing file is no error.
   */
  public static void deleteRecursive(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteRecursive(child);
      }
    }
    file.delete();
  }
}
