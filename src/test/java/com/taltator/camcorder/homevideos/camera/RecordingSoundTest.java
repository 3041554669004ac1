/*
 * Tests the recording's sound path with the Microphone from Screens, which yields the bytes 0, 1,
 * 2 and so on. A fresh one is installed for each test by Screens.start. record clicks the shutter
 * to start, waits for audio bytes, and clicks again to stop. share runs the share handler on a
 * side thread with a time limit. The tests check three things: microphone bytes reach the audio
 * temp file unchanged; merged tracks end up shared with both temps removed; a failed merge keeps
 * the temps.
 */
package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltator.camcorder.homevideos.media.MediaFiles;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingSoundTest {

  /**
   * Both temp files come from MediaFiles, so they are the same paths the activity writes to and
   * deletes.
   */
  final File audio = MediaFiles.getAudioTempFile();
  final File video = MediaFiles.getVideoTempFile();
  RecordingActivity_ activity;

  @Before
  public void startApp() {
    activity = Screens.start();
  }

  /** Records until the audio track holds at least the given number of bytes. */
  void record(int bytes) throws Exception {
    activity.shutterButton.performClick();
    // Polls every 10 ms at most 500 times, about 5 s in all; with 0 bytes it stops at once. At
    // 88.2 KB/s, 8192 bytes take about 93 ms.
    for (int i = 0; i < 500 && audio.length() < bytes; i++) {
      Thread.sleep(10);
    }
    activity.shutterButton.performClick();
  }

  /** Shares as the share button does; true when it got past waiting for the save in time. */
  boolean share(long millis) throws Exception {
    // The handler may block waiting for the save, so it runs on a daemon thread that cannot keep
    // the JVM alive; join returns after millis at most.
    Thread share = new Thread(activity::onShareClick);
    share.setDaemon(true);
    share.start();
    share.join(millis);
    return !share.isAlive();
  }

  @Test
  public void recordingWritesTheMicrophoneIntoTheAudioTrack() throws Exception {
    record(8192);
    // The base finalizeFile waits for the stopped encoder; with no video track the merge fails.
    activity.superFinalizeFile();
    // The count is taken after finalizing; a further 100 ms may add at most the one read already
    // under way.
    int reads = Screens.microphone.reads;
    byte[] track = Files.readAllBytes(audio.toPath());
    assertTrue(track.length >= 8192);
    // The microphone starts at 0 for this test's screen and the byte cast wraps every 256, so byte
    // i must be (byte) i; any lost or duplicated read breaks the sequence.
    for (int i = 0; i < track.length; i++) {
      assertEquals((byte) i, track[i]);
    }
    Thread.sleep(100);
    assertTrue(Screens.microphone.reads <= reads + 1);
  }

  @Test
  public void finishedTracksAreMergedRegisteredAndShared() throws Exception {
    record(0);
    // The expected merged output is the 3 video bytes followed by the 2 audio bytes: 7, 8, 9, 1,
    // 2.
    Screens.recordedTracks(new byte[] {7, 8, 9}, new byte[] {1, 2});
    new ResetViewTask(activity).run();
    assertTrue(share(10000));
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertNotNull(activity.outputUri);
    assertEquals(activity.outputUri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    assertArrayEquals(new byte[] {7, 8, 9, 1, 2},
        activity.getContentResolver().openInputStream(activity.outputUri).readAllBytes());
    assertFalse(audio.exists());
    assertFalse(video.exists());
  }

  @Test
  public void failedMergeKeepsTheTempsAndShareGoesOn() throws Exception {
    record(0);
    // A video file with no extractor tracks registered for it, which makes the merge fail.
    Files.write(video.toPath(), new byte[] {7, 8, 9});
    new ResetViewTask(activity).run();
    assertTrue(share(10000));
    assertTrue(audio.exists());
    assertTrue(video.exists());
    // A failed merge leaves no output file at outputPath, yet share still completes.
    assertFalse(new File(activity.outputPath).exists());
  }
}
