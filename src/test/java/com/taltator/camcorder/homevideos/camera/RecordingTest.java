/*
 * Drives the camera screen with its FilterSession, taking the GL thread's part by hand.
 * onSurfaceCreated and onDrawFrame are called directly, and onFrameAvailable gets the session's
 * own texture. runGlThread waits for events queued to the preview's GL thread, then runs what they
 * posted to the main looper. tick fakes elapsed recording time: it sets timerOffset, resets
 * recordStartTime and advances the looper 100 ms so the timer fires. The date test checks that
 * only the first picked date recreates the activity.
 */
package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.taltator.camcorder.homevideos.filter.FilterSession;
import com.taltator.camcorder.homevideos.util.TimestampRenderer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

  private RecordingActivity_ activity;
  private FilterSession session;

  @Test
  public void previewRunsThroughTheFilterSession() {
    start();
    // The preview must not start before the session has created the texture that attach asked for.
    Camera camera = activity.cameraController.camera;
    assertFalse(shadowOf(camera).isPreviewing());
    // What the GL thread does once the view has its surface: the texture asked for by attach.
    session.onSurfaceCreated(null, null);
    // Runs what is already due on the main looper without moving its clock.
    idle(Duration.ZERO);
    assertTrue(shadowOf(camera).isPreviewing());
    // The shutter stays disabled until the first frame arrives.
    assertFalse(activity.shutterButton.isEnabled());
    // The session's private SurfaceTexture, read by reflection, stands for the camera delivering a
    // frame.
    activity.onFrameAvailable(ReflectionHelpers.getField(session, "surfaceTexture"));
    assertTrue(activity.shutterButton.isEnabled());
    assertEquals(View.GONE, activity.placeholderView.getVisibility());
    // Passes only if drawing a frame with a null GL argument throws nothing.
    session.onDrawFrame(null);
  }

  @Test
  public void shutterRecordsAndStopsIntoAFinishedFile() throws Exception {
    startPreview();
    activity.shutterButton.performClick();
    assertEquals(CameraState.recording, activity.state);
    assertTrue(activity.rotationLocked);
    assertEquals(activity.getString(R.id.showHome), activity.statusText.getText().toString());
    assertFalse(activity.shutterButton.isEnabled());
    // The shutter is enabled again only after the GL thread has run the events the click queued.
    runGlThread();
    assertTrue(activity.shutterButton.isEnabled());
    // An offset of 1600 ms shows as 00:01, so seconds are truncated. The hint is still shown at
    // 1.6 s and hidden at 2.2 s.
    tick(1600);
    assertEquals("00:01", activity.timerText.getText().toString());
    assertEquals(View.VISIBLE, activity.hintView.getVisibility());
    tick(2200);
    assertEquals(View.INVISIBLE, activity.hintView.getVisibility());

    activity.shutterButton.performClick();
    assertEquals(CameraState.finished, activity.state);
    // The session drains the encoder, runs the finalizing callback, then reports the video saved.
    runGlThread();
    assertEquals(View.VISIBLE, activity.notificationView.getVisibility());
  }

  @Test
  public void timerStopsTheRecordingAtThreeMinutes() throws Exception {
    startPreview();
    activity.shutterButton.performClick();
    // An offset of 180,100 ms leaves it recording and 180,200 ms stops it, so the three-minute
    // cutoff falls between these two ticks.
    tick(180100);
    assertEquals(CameraState.recording, activity.state);
    tick(180200);
    assertEquals(CameraState.finished, activity.state);
    assertEquals(View.INVISIBLE, activity.timerView.getVisibility());
    // Lets the session finish the stop on its GL thread before the test ends.
    runGlThread();
  }

  @Test
  public void pickedDateBecomesTheStampAndOnlyTheFirstRecreates() {
    // A static field outlives earlier tests in the same class loader, so it is cleared first.
    TimestampRenderer.datePicked = false;
    Screens.freshProcess();
    ActivityController<RecordingActivity_> controller =
        Robolectric.buildActivity(RecordingActivity_.class).setup();
    RecordingActivity_ first = controller.get();
    // Months are zero-based as in DatePickerDialog.updateDate: 0 gives JAN and 11 gives DEC.
    pickDate(first, 1998, 0, 5);
    assertEquals("JAN.05 1998", TimestampRenderer.dateText);
    // The first pick makes the controller hold a new activity. The second pick keeps the same one.
    assertNotSame(first, controller.get());
    RecordingActivity_ second = controller.get();
    pickDate(second, 1999, 11, 31);
    assertEquals("DEC.31 1999", TimestampRenderer.dateText);
    assertSame(second, controller.get());
  }

  private void pickDate(RecordingActivity_ on, int year, int month, int day) {
    on.findViewById(com.decem.mixpanel.R.style.Base_Widget_AppCompat_PopupMenu_Overflow).performClick();
    DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    dialog.updateDate(year, month, day);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the recreation and any other work the positive button posted.
    idle(Duration.ZERO);
  }

  private void start() {
    activity = Screens.start();
    idle(Duration.ZERO);
    // Read by reflection from the private cameraSession field.
    session = ReflectionHelpers.getField(activity, "cameraSession");
  }

  private void startPreview() {
    start();
    session.onSurfaceCreated(null, null);
    idle(Duration.ZERO);
    activity.onFrameAvailable(ReflectionHelpers.getField(session, "surfaceTexture"));
  }

  /** Waits for the events queued to the preview's GL thread, then for what they posted. */
  private void runGlThread() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // GL events run in queue order, so the countdown runs only after everything queued earlier;
    // the wait is capped at 5 s.
    activity.previewSurface.queueEvent(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    idle(Duration.ZERO);
  }

  /** The timer's next tick, after timerOffset ms recorded. */
  private void tick(long timerOffset) {
    // With recordStartTime reset to now, the elapsed time is about timerOffset plus the 100 ms
    // idled.
    activity.timerOffset = timerOffset;
    activity.recordStartTime = System.currentTimeMillis();
    idle(Duration.ofMillis(100));
  }

  private static void idle(Duration duration) {
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }
}
