package com.taltator.camcorder.homevideos.camera;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;

/**
 * The recording clock as FilterSession drives it: a sync mark at the start and at a camera change,
 * a mark after each frame's time, the end mark at the stop.
 */
public class PresentationClockTest {

  private final PresentationClock clock = PresentationClock.getInstance();

  @Before
  public void startRecording() {
    clock.reset();
    clock.markEvent(true);
  }

  @Test
  public void framesBeforeTheStartAreDroppedAndLaterOnesAdvanceByTheirEventTimes() {
    assertEquals(PresentationClock.NO_TIME, clock.computeFrameTime(0L, 0));
    assertEquals(0L, clock.computeFrameTime(frame(), 0));
    long second = frame();
    long secondTime = clock.computeFrameTime(second, 1);
    long third = frame();
    assertEquals(secondTime + third - second, clock.computeFrameTime(third, 2));
  }

  @Test(timeout = 5000)
  public void aSyncMarkStepsFortyMillisAndTheEndMarkLetsLaterFramesThrough() {
    clock.computeFrameTime(frame(), 0);
    long second = frame();
    long secondTime = clock.computeFrameTime(second, 1);
    clock.markEvent(true);
    long third = frame();
    assertEquals(secondTime + 40000000L, clock.computeFrameTime(third, 2));
    clock.markEnd();
    // Later than every mark: without the end mark this would wait for the next one.
    long late = System.nanoTime() + 1000000000L;
    assertEquals(secondTime + 40000000L + late - third, clock.computeFrameTime(late, 3));
  }

  /** A frame's event time, then its mark, as FilterSession.requestDraw does. */
  private long frame() {
    long time = System.nanoTime();
    clock.markEvent(false);
    return time;
  }
}
