package com.taltator.camcorder.homevideos.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Turns a picked URI into something the screen can open: a local file path, or the URL to download.
 */
public final class UriPathResolver {

  private static final String TAG = "UriPathResolver";

  /**
   * The application context of the last getPath call; getMimeType asks its content resolver.
   */
  private static Context appContext;

  private UriPathResolver() {}

  /**
   * The file path of a file URI or of a content URI whose DATA column names a readable file, the
   * URL itself for http(s); null for anything else.
   */
  public static String getPath(Context context, Uri uri) {
    appContext = context.getApplicationContext();
    String scheme = uri.getScheme();
    if (scheme == null || "file".equals(scheme)) {
      return uri.getPath();
    }
    if ("http".equals(scheme) || "https".equals(scheme)) {
      return uri.toString();
    }
    return "content".equals(scheme) ? queryDataPath(context, uri) : null;
  }

  private static String queryDataPath(Context context, Uri uri) {
    String[] projection = {MediaStore.MediaColumns.DATA};
    try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        String path = column < 0 ? null : cursor.getString(column);
        if (path != null && new File(path).canRead()) {
          return path;
        }
      }
    } catch (RuntimeException e) {
      // Providers without a DATA column may refuse the query; the content is then downloaded.
      Log.w(TAG, "No file behind " + uri, e);
    }
    return null;
  }

  /**
   * A plain path or a file URL; http(s) and other schemes are not local.
   */
  public static boolean isLocalFile(String path) {
    String scheme = Uri.parse(path).getScheme();
    return scheme == null || "file".equals(scheme);
  }

  /**
   * Content a provider serves without a local file, e.g. from a cloud drive.
   */
  public static boolean isRemoteContent(Uri uri) {
    return "content".equals(uri.getScheme());
  }

  /**
   * The type the content provider states, else the one the URI's extension implies; null if
   * neither is known.
   */
  public static String getMimeType(Uri uri) {
    if ("content".equals(uri.getScheme()) && appContext != null) {
      String type = appContext.getContentResolver().getType(uri);
      if (type != null) {
        return type;
      }
    }
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    return TextUtils.isEmpty(extension) ? null
        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
  }

  public static boolean isImageMimeType(String mime) {
    return mime != null && mime.startsWith("image/");
  }
}
