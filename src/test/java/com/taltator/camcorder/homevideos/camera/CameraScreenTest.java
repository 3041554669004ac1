/*
 * Robolectric tests of the recording screen, driven through its fields and callbacks. They cover
 * permission dialogs, camera switching, zoom, flash, tap focus, rotation, the back key, the
 * finished notice, the promo button, broadcasts, recreation and error handling. Most tests call
 * start() for a host with two cameras, then frame() to hand over a preview texture and its first
 * frame. idle() advances the main looper's clock to run delayed work, and touch() builds
 * multi-pointer events laid out along x.
 */
package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.taltator.camcorder.homevideos.media.MediaFiles;
import com.taltator.camcorder.homevideos.media.MediaItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

  /**
   * The screen listens for local broadcast actions under this prefix; each test appends the action
   * name.
   */
  private static final String API = "com.taltator.camcorder.homevideos.api.DeviceService.";
  /**
   * Index i here matches index i of the expected messages in deniedPermissionMessageOkCloses.
   */
  private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
  /**
   * Kept from start() so that tests can pause, resume, recreate or reconfigure the same screen.
   */
  private ActivityController<RecordingActivity_> controller;

  /** A back and a front camera with zoom and torch, the permissions granted, the screen started. */
  private RecordingActivity_ start() {
    // Builds a host with camera ids 0 and 1. The loop gives each camera a max zoom of 30, torch
    // and off flash modes, and two focus modes; setup then creates the screen.
    ActivityController<RecordingActivity_> built = Screens.build(2);
    for (int id = 0; id < 2; id++) {
      Camera.Parameters params = Camera.open(id).getParameters();
      params.set("zoom-supported", "true");
      params.set("max-zoom", 30);
      params.set("flash-mode-values", "off,torch");
      params.set("focus-mode-values", "auto,continuous-picture");
    }
    controller = built.setup();
    return controller.get();
  }

  /** The filter session hands its texture over and the first frame arrives. */
  private static RecordingActivity_ frame(RecordingActivity_ a) {
    // Any texture works here: the screen receives it as its preview texture and is then told a
    // frame is available on it.
    SurfaceTexture texture = new SurfaceTexture(0);
    RecordingCameraActivity.dispatchPreviewTexture(a, texture);
    a.onFrameAvailable(texture);
    return a;
  }

  /**
   * Advances the main looper's clock by ms and runs every task due by then, so delayed tasks fire
   * without real waiting.
   */
  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * Creates one pointer per x value, with pointer ids from 0 and every y at 0. The down time is 0
   * and the event time is `time`, so gesture handling sees the gaps between calls.
   */
  private static void touch(View view, int action, long time, float... xs) {
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
    }
    view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  /**
   * Fresh parameters from the screen's current camera, so the checks see what the screen last set.
   */
  private static Camera.Parameters params(RecordingActivity_ a) {
    return a.cameraController.camera.getParameters();
  }

  @Test
  public void deniedPermissionMessageOkCloses() {
    int[] messages = {R.id.notification_background, R.id.notification_main_column, R.id.packed};
    Screens.freshProcess();
    // Each denial is checked on a new screen: the dialog shows that permission's message, and its
    // OK button finishes the screen.
    for (int i = 0; i < 3; i++) {
      RecordingActivity_ a = Robolectric.buildActivity(RecordingActivity_.class).setup().get();
      a.onRequestPermissionsResult(1, new String[] {PERMISSIONS[i]},
          new int[] {PackageManager.PERMISSION_DENIED});
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(a.getString(messages[i]), shadowOf(dialog).getMessage());
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      idle(0);
      assertTrue(a.isFinishing());
    }
  }

  @Test
  public void buttonAndDoubleTapSwitchCameraOnce() throws Exception {
    RecordingActivity_ a = frame(start());
    Camera back = a.cameraController.camera;
    // Two clicks in a row are expected to switch only once: the back camera is released and camera
    // id 1 is opened.
    a.modeButton.performClick();
    a.modeButton.performClick();
    idle(0);
    assertFalse(a.backCamera);
    assertTrue(shadowOf(back).isReleased());
    assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    frame(a);
    Thread.sleep(100);
    // A double tap at x 100, with down at 0 ms, up at 50 and down again at 100, is expected to
    // switch back to the back camera.
    touch(a.previewSurface, MotionEvent.ACTION_DOWN, 0, 100);
    touch(a.previewSurface, MotionEvent.ACTION_UP, 50, 100);
    touch(a.previewSurface, MotionEvent.ACTION_DOWN, 100, 100);
    idle(0);
    assertTrue(a.backCamera);
  }

  @Test
  public void zoomBySeekBarButtonsPinchPerCamera() {
    RecordingActivity_ a = frame(start());
    // Progress 50 on a max zoom of 30 gives zoom 15. One zoom-in release gives 18, and one
    // zoom-out release brings the saved back-camera progress back to 50.
    a.zoomSeekBar.setProgress(50);
    assertEquals(15, params(a).getZoom());
    touch(a.zoomInButton, MotionEvent.ACTION_UP, 0, 0);
    assertEquals(18, params(a).getZoom());
    touch(a.zoomOutButton, MotionEvent.ACTION_UP, 0, 0);
    assertEquals(50, a.savedZoomBack);
    a.modeButton.performClick();
    idle(0);
    frame(a);
    // After the switch the front camera starts at progress 0, so the back camera's 50 is kept
    // apart per camera.
    assertEquals(0, a.zoomSeekBar.getProgress());
    // The pinch widens the pointer gap from 200 px (400 to 600) to 400 px, then to 800 px. From
    // this spread the test expects front progress 50.
    touch(a.previewSurface, MotionEvent.ACTION_POINTER_DOWN, 0, 400, 600);
    touch(a.previewSurface, MotionEvent.ACTION_MOVE, 10, 300, 700);
    touch(a.previewSurface, MotionEvent.ACTION_MOVE, 20, 100, 900);
    assertEquals(50, a.savedZoomFront);
    // After a pause and resume, the seek bar again shows the front camera's saved progress of 50.
    controller.pause().resume();
    idle(0);
    assertEquals(50, a.zoomSeekBar.getProgress());
  }

  @Test
  public void flashTorchOnBackOverlayOnFront() {
    RecordingActivity_ a = start();
    // On the back camera the flash button toggles between torch and off. On the front camera it
    // shows the white overlay instead.
    a.flashButton.performClick();
    assertEquals("torch", params(a).getFlashMode());
    a.flashButton.performClick();
    assertEquals("off", params(a).getFlashMode());
    a.modeButton.performClick();
    idle(0);
    a.flashButton.performClick();
    assertEquals(View.VISIBLE, a.flashOverlay.getVisibility());
  }

  @Test
  public void tapFocusesAndResetsAfter2s() {
    RecordingActivity_ a = frame(start());
    // A down at x 100 and an up at x 102 still count as one tap. After 300 ms the camera is in
    // auto focus with one focus area and an autofocus request.
    touch(a.previewSurface, MotionEvent.ACTION_DOWN, 0, 100);
    touch(a.previewSurface, MotionEvent.ACTION_UP, 50, 102);
    idle(300);
    assertEquals("auto", params(a).getFocusMode());
    assertEquals(1, params(a).getFocusAreas().size());
    ShadowCamera camera = shadowOf(a.cameraController.camera);
    assertTrue(camera.hasRequestedAutoFocus());
    // Reporting focus success starts a hold: at 1999 ms the mode is still auto, and at 2000 ms it
    // is back to continuous-picture with no focus areas.
    camera.invokeAutoFocusCallback(true, a.cameraController.camera);
    idle(1999);
    assertEquals("auto", params(a).getFocusMode());
    idle(1);
    assertEquals("continuous-picture", params(a).getFocusMode());
    assertNull(params(a).getFocusAreas());
  }

  @Test
  public void rotationPortraitOverlayImmersive() {
    RecordingActivity_ a = start();
    // With the display at 90 degrees, a sensor reading of 260 is expected to give 270 and keep the
    // requested orientation. A reading of 10 leaves 270 unchanged.
    shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
    int requested = a.getRequestedOrientation();
    DeviceOrientationListener sensor = new DeviceOrientationListener(a);
    sensor.onOrientationChanged(260);
    assertEquals(270, a.currentRotation);
    assertEquals(requested, a.getRequestedOrientation());
    sensor.onOrientationChanged(10);
    assertEquals(270, a.currentRotation);
    // The other landscape flips the screen (the host starts with no requested orientation).
    sensor.onOrientationChanged(90);
    assertEquals(90, a.currentRotation);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    // Moving to 270 and back to 90 is expected to end in reverse landscape, not the landscape that
    // the first 90 gave.
    sensor.onOrientationChanged(270);
    sensor.onOrientationChanged(90);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
    // A portrait configuration shows the portrait overlay, and a landscape one hides it again.
    Configuration config = new Configuration(a.getResources().getConfiguration());
    config.orientation = Configuration.ORIENTATION_PORTRAIT;
    controller.configurationChange(config);
    assertEquals(View.VISIBLE, a.portraitOverlay.getVisibility());
    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(config);
    assertEquals(View.GONE, a.portraitOverlay.getVisibility());
    // Gaining window focus sets one system UI value at once. After 2 s it sets another, which
    // depends on whether the device has soft navigation keys.
    a.onWindowFocusChanged(true);
    assertEquals(5888, a.rootView.getSystemUiVisibility());
    idle(2000);
    assertEquals(a.hasSoftNavigationKeys() ? 5894 : 5892, a.rootView.getSystemUiVisibility());
  }

  @Test
  public void backKeyInEachState() throws Exception {
    RecordingActivity_ a = start();
    // With a media file set and processing dispatched with null, the back key is expected to keep
    // the camera state and not finish the screen.
    a.mediaFile = new MediaItem("clip.mp4");
    RecordingCameraActivity.dispatchProcessMedia(a, null);
    a.onBackPressed();
    assertEquals(CameraState.camera, a.state);
    // The back key during recording moves to finished and hides the timer.
    a.shutterButton.performClick();
    assertEquals(CameraState.recording, a.state);
    a.onBackPressed();
    assertEquals(CameraState.finished, a.state);
    assertEquals(View.INVISIBLE, a.timerView.getVisibility());
    // Supplies one-byte tracks, then runs the capture completion and ResetViewTask by hand, as the
    // session would.
    Screens.recordedTracks(new byte[] {1}, new byte[] {2});
    // The session reports the capture and, once its encoder is done, has the file finalized.
    a.onCaptureCompleted(true);
    new ResetViewTask(a).run();
    // From the reset screen, back hides the notice and returns to camera state; a second back
    // finishes the screen.
    a.onBackPressed();
    assertEquals(View.GONE, a.notificationView.getVisibility());
    assertEquals(CameraState.camera, a.state);
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void finishedNoticeSharesAndTapReturns() {
    RecordingActivity_ a = start();
    // A real output file from MediaFiles is needed; onProcessingFinished then shows the finished
    // notice with its text.
    a.outputPath = MediaFiles.createOutputFile().getPath();
    a.onProcessingFinished();
    assertEquals(a.getString(R.id.search_badge), a.notificationText.getText().toString());
    // The share control found by this id is expected to start an ACTION_SEND of type video/mp4,
    // with the output file's URI as the stream.
    a.findViewById(com.decem.mixpanel.R.style.Base_Theme_AppCompat_Dialog_Alert).performClick();
    Intent share = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("video/mp4", share.getType());
    assertEquals(Uri.fromFile(new File(a.outputPath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    // Tapping the notice hides it and returns the screen to camera state.
    a.notificationView.performClick();
    assertEquals(View.GONE, a.notificationView.getVisibility());
    assertEquals(CameraState.camera, a.state);
  }

  @Test
  public void shotsPromoAndBroadcasts() {
    RecordingActivity_ a = start();
    // The promo button opens a VIEW intent and hides itself. It shows again only after the
    // preference is set true and the prefs-update broadcast arrives.
    a.shotsButton.performClick();
    assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    assertEquals(View.INVISIBLE, a.shotsButton.getVisibility());
    a.getSharedPreferences("UIPrefs", 0).edit().putBoolean("isShotsButtonEnabled", true).commit();
    LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(API + "ACTION_PREFS_UPDATE_FINISHED"));
    idle(0);
    assertEquals(View.VISIBLE, a.shotsButton.getVisibility());
    // An alert broadcast is expected to show a dialog whose message is the intent's EXTRA_TEXT.
    LocalBroadcastManager.getInstance(a).sendBroadcast(
        new Intent(API + "ACTION_ALERT_RECEIVED").putExtra(Intent.EXTRA_TEXT, "New filters"));
    idle(0);
    assertEquals("New filters", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
  }

  @Test
  public void stateSurvivesRecreation() {
    RecordingActivity_ a = start();
    a.zoomSeekBar.setProgress(40);
    a.flashButton.performClick();
    a.outputPath = MediaFiles.createOutputFile().getPath();
    a.onProcessingFinished();
    // The recreated instance b must keep the finished state, the visible notice, the output path,
    // the saved back zoom of 40, and the back camera with flash on.
    RecordingActivity_ b = controller.recreate().get();
    assertEquals(CameraState.finished, b.state);
    assertEquals(View.VISIBLE, b.notificationView.getVisibility());
    assertEquals(a.outputPath, b.outputPath);
    assertEquals(40, b.savedZoomBack);
    assertTrue(b.backFlashOn && b.backCamera);
  }

  @Test
  public void cameraErrorRebuildsProcessingErrorRethrows() {
    RecordingActivity_ a = start();
    Camera broken = a.cameraController.camera;
    // Loops until the weak reference clears, so at least one garbage collection has run before the
    // error callback.
    WeakReference<Object> probe = new WeakReference<>(new Object());
    while (probe.get() != null) {
      System.gc();
    }
    // A server-died error is expected to release the broken camera and leave a new, unreleased
    // camera in the controller.
    new ControllerErrorCallback(a.cameraController).onError(Camera.CAMERA_ERROR_SERVER_DIED, broken);
    assertTrue(shadowOf(broken).isReleased());
    assertFalse(shadowOf(a.cameraController.camera).isReleased());
    RuntimeException error = new RuntimeException("x");
    // A dispatched camera error shows a dialog. Its OK button makes the same exception come out of
    // the main looper, where the test catches it.
    RecordingCameraActivity.dispatchCameraError(a, error);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(a.getString(R.id.lv_homes_videos), shadowOf(dialog).getTitle());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    try {
      idle(0);
      fail();
    } catch (RuntimeException thrown) {
      assertSame(error, thrown);
    }
  }
}
