package com.taltator.camcorder.homevideos.util;

import java.util.concurrent.CountDownLatch;

public final class LatchUtils {

  private LatchUtils() {}

  /**
   * Waits until the latch is open; a null latch or an interrupt returns at once.
   */
  public static void awaitIfNotNull(CountDownLatch latch) {
    if (latch != null) {
      try {
        latch.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
