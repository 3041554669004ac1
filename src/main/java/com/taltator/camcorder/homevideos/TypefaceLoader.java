package com.taltator.camcorder.homevideos;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives the screen's texts the monospaced face of a camcorder display.
 */
public final class TypefaceLoader {

  private TypefaceLoader() {}

  /**
   * Null views are skipped, so callers may pass views a layout does not have.
   */
  public static void applyToViews(TextView... views) {
    for (TextView view : views) {
      if (view != null) {
        view.setTypeface(Typeface.MONOSPACE);
      }
    }
  }
}
