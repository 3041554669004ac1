package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;

import com.tilzen.ready.DialogAdsBegin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

  @Test
  public void screenOpensAndAsksForPermissions() {
    Screens.freshProcess();
    RecordingActivity_ activity = Robolectric.buildActivity(RecordingActivity_.class).setup().get();
    assertNotNull(activity.previewSurface);
    assertNotNull(activity.flashOverlay);
    assertEquals(Typeface.MONOSPACE, activity.statusText.getTypeface());
    assertTrue(activity.sidePanel.getLayoutParams().width > 0);
    // The ad stand-in reports no fill while setup idles the main looper: the loading dialog has
    // been shown and closed.
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading instanceof DialogAdsBegin);
    assertFalse(loading.isShowing());
    assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertEquals(View.VISIBLE, activity.statusText.getVisibility());
  }
}
