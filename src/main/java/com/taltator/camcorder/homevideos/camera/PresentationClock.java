/*
 * Turns frame times into presentation timestamps using a queue of events that markEvent and
 * markEnd add. computeFrameTime waits until an event is queued, drops events older than the frame,
 * returns NO_TIME while the next sync event lies ahead, and otherwise adds the time since the last
 * frame to a running total. All methods lock the shared instance; notify wakes a waiting
 * computeFrameTime.
 */
package com.taltator.camcorder.homevideos.camera;

import java.util.ArrayDeque;

public class PresentationClock {
    public static int NO_TIME = -1;
    private static int WAITING = -2;
    private static final PresentationClock INSTANCE = new PresentationClock();
    private ArrayDeque<TimedEvent> queue = new ArrayDeque<>();
    private long presentationTime = 0;
    private long lastFrameTime = 0;
    private long lastEventTime = 0;
    private boolean useFixedDuration = false;

    public static PresentationClock getInstance() {
        return INSTANCE;
    }

    public synchronized long computeFrameTime(long currentEventTime, long frameTime) {
        long time = WAITING;
        TimedEvent event;
        while (time == WAITING) {
            if (queue.isEmpty()) {
                try {
                    // Waits in 100 ms slices, releasing the lock so markEvent can run; interrupts
                    // are swallowed and polling continues.
                    wait(100L);
                } catch (InterruptedException e) {
                }
            }
            event = queue.peekFirst();
            if (event == null) {
                continue;
            }
            if (!event.isSync) {
                if (currentEventTime > event.timestamp) {
                    queue.pollFirst();
                    time = WAITING;
                } else {
                    // frameTime 0 restarts the total at 0, and the next frame is measured from
                    // lastEventTime, the latest sync event's timestamp.
                    if (frameTime == 0) {
                        presentationTime = 0;
                        lastFrameTime = lastEventTime;
                    } else {
                        // E.g. lastFrameTime 1,000,000,000 and currentEventTime 1,033,000,000 add
                        // 33,000,000 ns.
                        long elapsed = currentEventTime - lastFrameTime;
                        // Right after a sync event the frame advances by a fixed 40 ms
                        presentationTime = (presentationTime + (useFixedDuration ? 40000000 : elapsed));
                        lastFrameTime = currentEventTime;
                    }
                    time = presentationTime;
                }
                useFixedDuration = false;
            } else {
                lastEventTime = event.timestamp;
                // A sync event ahead of the frame stays queued, so every frame before it gets
                // NO_TIME.
                if (currentEventTime < event.timestamp) {
                    time = NO_TIME;
                    break;
                }
                queue.pollFirst();
                useFixedDuration = true;
                time = WAITING;
            }
        }

        return time;
    }

    public synchronized void markEvent(boolean isSync) {
        queue.addLast(new TimedEvent(System.nanoTime(), isSync));
        notify();
    }

    public synchronized void markEnd() {
        // No frame is later than Long.MAX_VALUE, so this entry is never dropped and calls that
        // reach it return without waiting.
        queue.addLast(new TimedEvent(Long.MAX_VALUE, false));
        notify();
    }

    public synchronized void reset() {
        queue.clear();
        presentationTime = 0;
        lastFrameTime = 0;
        lastEventTime = 0;
        useFixedDuration = false;
    }
}
