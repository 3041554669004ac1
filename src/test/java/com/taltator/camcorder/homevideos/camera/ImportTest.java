/*
 * Robolectric tests of importing a clip. The capture button opens a content picker, and the picked
 * result decides what happens: a local file is opened, a remote one is downloaded behind a
 * progress dialog, or a message is shown. Clips are small files that ShadowMediaExtractor is told
 * hold one 320x240 video track. openClip drives the video surface's renderer by hand to move from
 * gallery to processing, and waitUntil polls the main looper for work that finishes on other
 * threads.
 */
package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

  private ActivityController<RecordingActivity_> controller;
  private RecordingActivity_ activity;

  @Before
  public void startScreen() {
    controller = Screens.build(1).setup();
    activity = controller.get();
  }

  @Test
  public void pickLocalClip() throws Exception {
    // A cancelled pick keeps the camera state and shows no dialog. A text file gets a message, and
    // a clip sizes the video surface to its track, 320x240.
    pick(Activity.RESULT_CANCELED, null);
    assertEquals(CameraState.camera, activity.state);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());

    pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("notes.txt"))));
    assertEquals(CameraState.camera, activity.state);
    assertEquals(activity.getString(R.id.line3), lastMessage());

    openClip();
    assertEquals(320, activity.videoSurface.getLayoutParams().width);
    assertEquals(240, activity.videoSurface.getLayoutParams().height);
  }

  @Test
  public void downloadRemoteClip() throws Exception {
    // A loopback server; port 0 lets the system choose a free port, which is read back for the
    // base URL.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/clip.mp4", exchange -> {
      exchange.sendResponseHeaders(200, 4);
      exchange.getResponseBody().write("clip".getBytes());
      exchange.close();
    });
    // Promises more than it sends: the connection breaks mid-body.
    server.createContext("/broken.mp4", exchange -> {
      exchange.sendResponseHeaders(200, 1000);
      exchange.getResponseBody().write(new byte[10]);
      exchange.close();
    });
    server.start();
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    try {
      Uri clip = Uri.parse(base + "/clip.mp4");
      // The track is registered on the cache file the downloader will use for this URI, found
      // through its key, so the download is read as a clip.
      addVideoTrack(new File(activity.downloader.cacheDir, activity.downloader.getKey(clip)));
      pick(Activity.RESULT_OK, new Intent().setData(clip));
      assertEquals(CameraState.downloading, activity.state);
      // The progress dialog shows while downloading and is dismissed once the state reaches
      // gallery.
      ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
      assertTrue(progress.isShowing());
      waitUntil(() -> activity.state != CameraState.downloading);
      assertEquals(CameraState.gallery, activity.state);
      assertFalse(progress.isShowing());
      assertEquals(320, activity.videoSurface.getLayoutParams().width);

      activity.onShutterClick();
      // The query string makes a different URI, and so a different cache key, from the first
      // download.
      Uri again = Uri.parse(base + "/clip.mp4?again");
      addVideoTrack(new File(activity.downloader.cacheDir, activity.downloader.getKey(again)));
      pick(Activity.RESULT_OK, new Intent().setData(again));
      ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      idle();
      assertEquals(CameraState.camera, activity.state);
      // The cache looks after 2 s; a forgotten download reports nothing.
      Thread.sleep(2500);
      idle();
      assertEquals(CameraState.camera, activity.state);
      assertNull(activity.mediaFile);

      // The broken body is expected to end the download in failure: camera state and the same
      // message as the content URI case below.
      pick(Activity.RESULT_OK, new Intent().setData(Uri.parse(base + "/broken.mp4")));
      waitUntil(() -> activity.state != CameraState.downloading);
      assertEquals(CameraState.camera, activity.state);
      assertEquals(activity.getString(R.id.left), lastMessage());

      // Remote content without an authority: nothing can be fetched, and the download fails.
      pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("content:clip.mp4")));
      assertEquals(CameraState.downloading, activity.state);
      waitUntil(() -> activity.state != CameraState.downloading);
      assertEquals(CameraState.camera, activity.state);
      assertEquals(activity.getString(R.id.left), lastMessage());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void processClip() throws Exception {
    openClip();
    // The shutter stays enabled while processing.
    assertTrue(activity.shutterButton.isEnabled());
    // This host's encoder gives no input surface: processing fails and says so.
    waitUntil(() -> activity.getString(R.id.list_item).equals(lastMessage()));
    assertEquals(activity.getString(R.id.list_item), lastMessage());

    // Messages sent through a new CameraMessageHandler reach the screen when the main looper runs.
    // Progress 0 shows as 1 and progress 40 as 40.
    CameraMessageHandler processing = new CameraMessageHandler(activity);
    processing.sendProgress(0);
    idle();
    assertEquals(1, activity.progressBar.getProgress());
    processing.sendProgress(40);
    // The output file is created before the stop message; after it the state is finished, with an
    // output URI and the finished notice.
    new FileOutputStream(activity.outputPath).close();
    processing.sendStop();
    idle();
    assertEquals(40, activity.progressBar.getProgress());
    assertEquals(CameraState.finished, activity.state);
    assertNotNull(activity.outputUri);
    assertEquals(activity.getString(R.id.search_badge), activity.notificationText.getText().toString());

    // After going back, two more clips are opened: the shutter during processing and the back key
    // during processing each return to camera state.
    activity.onBackPressed();
    openClip();
    activity.shutterButton.performClick();
    assertEquals(CameraState.camera, activity.state);
    openClip();
    activity.onBackPressed();
    assertEquals(CameraState.camera, activity.state);
  }

  /**
   * Picks a valid local clip; the renderer's next frame hands its result on and processing starts.
   */
  private void openClip() throws Exception {
    File clip = file("clip.mp4");
    addVideoTrack(clip);
    pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
    assertEquals(CameraState.gallery, activity.state);
    // Reads the GLSurfaceView's private renderer field and calls its callbacks directly: surface
    // created, size 320x240, then one frame. After that the screen is expected to be processing.
    GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.videoSurface, "mRenderer");
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, 320, 240);
    renderer.onDrawFrame(null);
    idle();
    assertEquals(CameraState.processing, activity.state);
  }

  /**
   * The capture button opens the picker; its answer comes while the screen is paused.
   */
  private void pick(int resultCode, Intent result) {
    activity.captureButton.performClick();
    idle();
    Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    // The result is delivered while the screen is paused, and the screen is resumed afterwards.
    controller.pause();
    shadowOf(activity).receiveResult(picker, resultCode, result);
    controller.resume();
    idle();
  }

  private File file(String name) throws Exception {
    File file = new File(activity.getFilesDir(), name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Writes 64 zero bytes, so the file exists and can be read.
      out.write(new byte[64]);
    }
    return file;
  }

  private static void addVideoTrack(File file) {
    // Registers for this path one video/avc track of 320x240, with 64 bytes of sample data.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()),
        MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[64]);
  }

  private static String lastMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Null when no alert dialog has been shown; otherwise its message as a string.
    return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitUntil(BooleanSupplier done) throws InterruptedException {
    // Polls every 50 ms for up to 10 s and runs the main looper each time. On timeout it returns
    // without failing, and the caller's assertions report the problem.
    for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
      idle();
    }
  }
}
