/*
 * Shows and hides a full white view, either at once or by a 300 ms fade. Each call first cancels
 * any running fade, so only the last call decides the outcome.
 */
package com.taltator.camcorder.homevideos.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * The front camera's flash: a white overlay that lights the face from the screen.
 */
public class FlashOverlay extends View {

  private static final long FADE_MS = 300L;

  public FlashOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.WHITE);
    reset();
  }

  /**
   * When animated, the fade always starts from fully transparent, even if the overlay was already
   * partly shown.
   */
  public void show(boolean animate) {
    animate().cancel();
    setVisibility(View.VISIBLE);
    if (animate) {
      setAlpha(0f);
      animate().alpha(1f).setDuration(FADE_MS);
    } else {
      setAlpha(1f);
    }
  }

  public void hide(boolean animate) {
    animate().cancel();
    // A fade-out runs only when the view is visible, and the view turns GONE once the fade ends.
    // Otherwise reset hides it at once.
    if (animate && getVisibility() == View.VISIBLE) {
      animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
        @Override
        public void run() {
          setVisibility(View.GONE);
        }
      });
    } else {
      reset();
    }
  }

  /**
   * Hidden at once, with no animation.
   */
  public void reset() {
    animate().cancel();
    setAlpha(0f);
    setVisibility(View.GONE);
  }
}
