/*
 * Starts the camera screen without granted permissions and checks its first state. That state
 * covers the views bound and styled, the loading dialog shown and already closed by a no-fill
 * report, permission request code 1, and the status text visible. It then calls the interstitial's
 * listener by hand. Closing an opened ad across a stop keeps the same interstitial, and a later
 * stop and start replaces it.
 */
package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.tilzen.ready.DialogAdsBegin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

  @Test
  public void screenOpensAndAsksForPermissions() {
    Screens.freshProcess();
    // freshProcess grants no permissions, so setup has to ask for them.
    ActivityController<RecordingActivity_> controller = Robolectric.buildActivity(RecordingActivity_.class).setup();
    RecordingActivity_ activity = controller.get();
    assertNotNull(activity.previewSurface);
    assertNotNull(activity.flashOverlay);
    assertEquals(Typeface.MONOSPACE, activity.statusText.getTypeface());
    // A positive width shows the side panel has been laid out.
    assertTrue(activity.sidePanel.getLayoutParams().width > 0);
    // The ad stand-in reports no fill while setup idles the main looper: the loading dialog has
    // been shown and closed.
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading instanceof DialogAdsBegin);
    assertFalse(loading.isShowing());
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals(View.VISIBLE, activity.statusText.getVisibility());

    // An interstitial that opens covers the screen; closing it asks for no other, a later return does.
    InterstitialAd shown = RecordingActivity_.mInterstitialADS;
    // The listener set on the interstitial, read by reflection so the test can fire its callbacks.
    AdListener listener = ReflectionHelpers.getField(shown, "adListener");
    listener.onAdOpened();
    controller.pause().stop();
    // The close arrives while the activity is stopped, as when the ad covered it.
    listener.onAdClosed();
    controller.start();
    // The start right after the close keeps the same interstitial.
    assertSame(shown, RecordingActivity_.mInterstitialADS);
    controller.stop().start();
    // A later stop and start creates a new interstitial.
    assertNotSame(shown, RecordingActivity_.mInterstitialADS);
  }
}
