/*
 * Queue entry for PresentationClock: a System.nanoTime stamp, or Long.MAX_VALUE for the end
 * marker.
 */
package com.taltator.camcorder.homevideos.camera;

class TimedEvent {
    long timestamp;
    boolean isSync;

    TimedEvent(long timestamp, boolean isSync) {
        this.timestamp = timestamp;
        this.isSync = isSync;
    }
}
