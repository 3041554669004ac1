/*
 * Two flags follow the lifecycle: onStart and onResume clear them after the framework call,
 * onPause and onStop set them before it, and the getters expose them to callers.
 */
package com.taltator.camcorder.homevideos;

import android.app.Activity;

/**
 * Base of the app's screens: tracks whether the screen is paused or stopped.
 */
public abstract class BaseActivity extends Activity {

  /**
   * Both start true, so before the first onStart and onResume the screen reads as paused and in
   * the background.
   */
  private boolean paused = true;
  private boolean inBackground = true;

  @Override
  protected void onStart() {
    super.onStart();
    inBackground = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    paused = false;
  }

  @Override
  protected void onPause() {
    paused = true;
    super.onPause();
  }

  @Override
  protected void onStop() {
    inBackground = true;
    super.onStop();
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isInBackground() {
    return inBackground;
  }

  protected abstract String getScreenName();
}
