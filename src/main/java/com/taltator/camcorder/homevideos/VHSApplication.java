package com.taltator.camcorder.homevideos;

import android.app.Activity;
import android.app.Application;

/**
 * The application named in the manifest.
 */
public class VHSApplication extends Application {

  /**
   * Injection hook for a screen. The camera screen builds its own collaborators in
   * RecordingActivity_.initialize, so nothing is left to inject here.
   */
  public static void inject(Activity activity) {}
}
