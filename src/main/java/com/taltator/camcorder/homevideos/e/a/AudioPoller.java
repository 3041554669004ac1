/*
 * Reads 16-bit mono microphone audio at 44100 Hz in 2048-byte chunks and hands each chunk, with a
 * nanoTime stamp, to the owning AudioEncoder's listener. start() must run first because it creates
 * the recorder. run() loops on a separate thread until the encoder's recording flag drops, then
 * releases the recorder. Chunk buffers are reused through a queue that AudioEncoder.queueSamples
 * refills.
 */
package com.taltator.camcorder.homevideos.e.a;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioPoller implements Runnable {
    private int bufferSize, chunkSize;
    final AudioEncoder encoder;
    ArrayBlockingQueue<byte[]> pool;
    private AudioRecord recorder;

    public AudioPoller(AudioEncoder encoder) {
        this.encoder = encoder;
        chunkSize = 2048;
        pool = new ArrayBlockingQueue<>(50);
    }

    public void start() {
        int minBufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        bufferSize = minBufferSize;
        // The minimum is replaced by 24 chunks (49152 bytes). If that is still too small it
        // becomes the minimum rounded up to a whole chunk and doubled: a minimum of 50000 gives
        // (24 + 1) * 2048 * 2 = 102400.
        bufferSize = chunkSize * 24;
        if (bufferSize < minBufferSize)
            bufferSize = ((minBufferSize / chunkSize) + 1) * chunkSize * 2;
        // Initialize audio pool
        for (int i = 0; i < 25; i++)
            pool.add(new byte[chunkSize]);
        // Configure/Initialize Android's audio hardware
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize);
        recorder.startRecording();
    }

    @Override
    public void run() {

        int readCount = 0;
        while (encoder.recording) {
            long timestamp = System.nanoTime();
            // Get a buffer from our pool or create a new one if none are available
            byte[] buffer = pool.poll();
            if (buffer == null) {
                buffer = new byte[chunkSize];
            }
            // The stamp is taken before the read. On a read error only a log line is written, and
            // the buffer is still passed on.
            readCount = recorder.read(buffer, 0, chunkSize);
            // Indicates an error
            if (readCount == AudioRecord.ERROR_INVALID_OPERATION ||
                    readCount == AudioRecord.ERROR_BAD_VALUE) {
                Log.e("AudioSoftwarePoller", "Read error");
            }
            // Send the data to the listener
            if (encoder.listener != null)
                encoder.listener.enqueueFrame(buffer, timestamp);
        }
        // Reached once recording is false, so the recorder is released from the reading thread
        // after its last read.
        if (recorder != null) {
            recorder.setRecordPositionUpdateListener(null);
            recorder.release();
        }
    }


}
