/*
 * Tests Muxer with a shadow MediaMuxer that also records each sample's time. Frames enqueued with
 * nanosecond times must reach the file in order, timed in microseconds from the first frame. A
 * second release must change nothing, and frames enqueued after release must be dropped.
 */
package com.taltator.camcorder.homevideos.e.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MuxerTest.TimedMuxer.class)
public class MuxerTest {

  /** The host's muxer, also keeping each sample's time. */
  @Implements(MediaMuxer.class)
  public static class TimedMuxer extends ShadowMediaMuxer {
    /**
     * Static, so it survives between tests; the test that reads it clears it first.
     */
    static final List<Long> times = new ArrayList<>();

    @Implementation
    protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset,
        int size, long timeUs, int flags) {
      times.add(timeUs);
      // Hands the sample on to ShadowMediaMuxer so its bytes still reach the file.
      ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, timeUs, flags);
    }
  }

  @Test
  public void framesAreWrittenInOrderWithTheirTimes() throws Exception {
    File file = File.createTempFile("audio", ".m4a");
    TimedMuxer.times.clear();
    Muxer muxer = new Muxer(file);
    // Times are in ns. 5,000,000,000 becomes 0 µs, 5,023,000,000 becomes 23,000 µs and
    // 5,046,500,000 becomes 46,500 µs, each relative to this first frame.
    muxer.enqueueFrame(new byte[] {1, 2}, 5_000_000_000L);
    muxer.enqueueFrame(new byte[] {3, 4}, 5_023_000_000L);
    muxer.enqueueFrame(new byte[] {5, 6}, 5_046_500_000L);
    muxer.release();
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, Files.readAllBytes(file.toPath()));
    assertEquals(Arrays.asList(0L, 23_000L, 46_500L), TimedMuxer.times);
  }

  @Test
  public void finalizeRunsOnceAndLast() throws Exception {
    File file = File.createTempFile("audio", ".m4a");
    Muxer muxer = new Muxer(file);
    muxer.enqueueFrame(new byte[] {1, 2}, 1000L);
    muxer.release();
    // The repeated release and the later frame must leave the file at {1, 2} with nothing pending.
    muxer.release();
    muxer.enqueueFrame(new byte[] {3, 4}, 2000L);
    assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(file.toPath()));
    assertEquals(0, muxer.pendingCount);
  }
}
