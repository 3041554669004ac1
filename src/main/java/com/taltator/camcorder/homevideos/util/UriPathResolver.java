package com.taltator.camcorder.homevideos.util;

import android.content.Context;
import android.net.Uri;

// SKELETON: written for real by issue 5.
public final class UriPathResolver {
  public static String getPath(Context context, Uri uri) {
    return null;
  }

  public static boolean isLocalFile(String path) {
    return true;
  }

  public static boolean isRemoteContent(Uri uri) {
    return false;
  }

  public static String getMimeType(Uri uri) {
    return null;
  }

  public static boolean isImageMimeType(String mime) {
    return false;
  }
}
