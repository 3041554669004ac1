package com.taltator.camcorder.homevideos.e.a;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the microphone's 44.1 kHz mono 16-bit PCM to AAC and writes it to one file. Frames are
 * queued as EncoderTasks and run in order on one worker thread; release() queues the last task,
 * which ends the stream and stops the muxer.
 */
public class Muxer {
  private static final int SAMPLE_RATE = 44100;
  private static final long TIMEOUT_US = 10000;

  /**
   * Tasks queued and not yet run; changed only under this muxer's lock.
   */
  int pendingCount;
  private final ExecutorService worker = Executors.newSingleThreadExecutor();
  private final MediaCodec codec;
  private final MediaMuxer muxer;
  private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
  private AudioEncoder encoder;
  private boolean released;
  private int track = -1;
  private long firstTimestamp = -1;
  private long lastTimeUs;

  public Muxer(File file) {
    MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2048);
    try {
      codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
      codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      codec.start();
      muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Written frames go back to this encoder's buffer pool.
   */
  public void setEncoder(AudioEncoder encoder) {
    this.encoder = encoder;
  }

  /**
   * Frames that arrive after release() are dropped, so the finalize task stays last.
   */
  public synchronized void enqueueFrame(byte[] frame, long timestamp) {
    if (!released) {
      queue(new EncoderTask(this, this, frame, timestamp));
    }
  }

  /**
   * The time is the frame's timestamp in nanoseconds less the first frame's, in microseconds; a
   * frame larger than an input buffer is fed in parts, each later by its samples' duration.
   */
  void writeFrame(byte[] frame, long timestamp) {
    if (firstTimestamp < 0) {
      firstTimestamp = timestamp;
    }
    long timeUs = (timestamp - firstTimestamp) / 1000;
    int offset = 0;
    while (offset < frame.length) {
      int index = codec.dequeueInputBuffer(TIMEOUT_US);
      if (index >= 0) {
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        int size = Math.min(input.remaining(), frame.length - offset);
        input.put(frame, offset, size);
        lastTimeUs = timeUs + offset / 2 * 1000000L / SAMPLE_RATE;
        codec.queueInputBuffer(index, 0, size, lastTimeUs, 0);
        offset += size;
      }
      drain(false);
    }
    if (encoder != null) {
      encoder.queueSamples(frame);
    }
  }

  /**
   * Ends the stream, writes what the codec still holds and stops the muxer.
   */
  void finish() {
    int index;
    while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
      drain(false);
    }
    codec.queueInputBuffer(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    drain(true);
    codec.stop();
    codec.release();
    if (track >= 0) {
      muxer.stop();
    }
    muxer.release();
  }

  /**
   * Queues the finalize task once and waits until the worker has run it, so the file is complete
   * when this returns.
   */
  public void release() {
    synchronized (this) {
      if (released) {
        return;
      }
      released = true;
      queue(new EncoderTask(this, this, TaskType.FINALIZE_ENCODER));
    }
    worker.shutdown();
    try {
      worker.awaitTermination(1, TimeUnit.MINUTES);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private void queue(final EncoderTask task) {
    pendingCount++;
    worker.execute(new Runnable() {
      @Override
      public void run() {
        synchronized (Muxer.this) {
          task.run();
        }
      }
    });
  }

  /**
   * Moves the codec's output into the muxer; the muxer starts at the codec's output format. With
   * endOfStream it waits for the last buffer, else it returns once none is ready.
   */
  private void drain(boolean endOfStream) {
    while (true) {
      int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
      if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        track = muxer.addTrack(codec.getOutputFormat());
        muxer.start();
      } else if (index >= 0) {
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
          ByteBuffer output = codec.getOutputBuffer(index);
          output.position(info.offset);
          output.limit(info.offset + info.size);
          muxer.writeSampleData(track, output, info);
        }
        codec.releaseOutputBuffer(index, false);
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          return;
        }
      } else if (!endOfStream && index == MediaCodec.INFO_TRY_AGAIN_LATER) {
        return;
      }
    }
  }
}
