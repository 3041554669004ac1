package com.taltator.camcorder.homevideos.e.a;

public class AudioEncoder {
    Muxer listener;
    boolean recording = false;
    private AudioPoller poller = new AudioPoller(this);

    /**
     * The recorder opens on the calling thread; reading runs on a new thread.
     */
    public void start2() {
        poller.start();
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
