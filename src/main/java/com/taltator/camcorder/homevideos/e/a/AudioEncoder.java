package com.taltator.camcorder.homevideos.e.a;

public class AudioEncoder {
    Muxer listener;
    volatile boolean recording = false;
    private AudioPoller poller = new AudioPoller(this);

    /**
     * The recorder opens on the calling thread; reading runs on a new thread. The flag is up before
     * that thread starts, so a stop() that comes first is not undone by it.
     */
    public void start() {
        poller.start();
        recording = true;
        new Thread(poller).start();
    }

    public void setListener(Muxer listener) {
        this.listener = listener;
    }

    public void queueSamples(byte[] samples) {
        poller.pool.offer(samples);
    }

    public void stop() {
        // The poller releases the recorder after its current read finishes.
        recording = false;
    }
}
