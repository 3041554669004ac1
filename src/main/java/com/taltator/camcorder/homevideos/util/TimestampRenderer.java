package com.taltator.camcorder.homevideos.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date a camcorder burns into its picture. The date picker sets the text; until then it is
 * today's date in the picker's format.
 */
public class TimestampRenderer {
  /** Set once a date has been picked. */
  public static boolean datePicked;
  /** The picked date as upper-case "MMM.dd yyyy" text, e.g. "JAN.05 1998"; null until picked. */
  public static String dateText;

  public static void recreateActivityCompat(Activity activity) {
    activity.recreate();
  }

  public static String getText() {
    String text = dateText;
    return text != null ? text : new SimpleDateFormat("MMM.dd yyyy").format(new Date()).toUpperCase();
  }

  /**
   * The text in the bottom-right corner of a transparent bitmap of the frame's shape, white with a
   * dark shadow in a bold monospaced face; the rest stays transparent.
   */
  public static Bitmap render(String text, int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    paint.setTextSize(height / 12f);
    paint.setTextAlign(Paint.Align.RIGHT);
    paint.setColor(Color.WHITE);
    paint.setShadowLayer(height / 160f, height / 240f, height / 240f, Color.BLACK);
    new Canvas(bitmap).drawText(text, width - width / 16f, height - height / 12f, paint);
    return bitmap;
  }
}
