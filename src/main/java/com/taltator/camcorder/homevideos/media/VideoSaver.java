/*
 * Re-encodes a clip through the VHS filter on its own thread and can show each filtered frame in
 * the renderer's texture. process cancels the previous Job and starts a new one. The Job decodes
 * the video track onto a SurfaceTexture, waits for each frame's signal, and draws the frame
 * through VhsFilter onto the H.264 encoder's input surface, and into the shared texture when one
 * was given. It then passes the encoded buffers to a MediaMuxer, and copies the audio samples in
 * after the video. The saver and Job share only the cancelled flag, and run releases everything
 * before reporting.
 */
package com.taltator.camcorder.homevideos.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.taltator.camcorder.homevideos.camera.CameraMessageHandler;
import com.taltator.camcorder.homevideos.filter.FilterOptions;
import com.taltator.camcorder.homevideos.filter.Rotation;
import com.taltator.camcorder.homevideos.filter.TextureCoordinates;
import com.taltator.camcorder.homevideos.filter.VhsFilter;
import com.taltator.camcorder.homevideos.model.CaptureResult;
import com.taltator.camcorder.homevideos.util.GlUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Turns a clip into a VHS video: decodes it, draws each frame through the VHS filter into an H.264
 * encoder, and muxes the result with the clip's audio track copied unchanged. One clip at a time,
 * on a worker thread; progress, the end and failures go to the CameraMessageHandler.
 */
public class VideoSaver {

  private static final String TAG = "VideoSaver";
  private static final String VIDEO_MIME = "video/avc";
  /**
   * A 10 ms wait for a codec buffer on each dequeue.
   */
  private static final long TIMEOUT_US = 10000L;
  /**
   * The longest wait, 2.5 s, for a released decoder buffer to reach the SurfaceTexture before the
   * job fails.
   */
  private static final long FRAME_TIMEOUT_MS = 2500L;

  private static VideoSaver instance;

  /**
   * The one job whose cancelled flag is still clear; process and cancel replace it under the
   * saver's lock.
   */
  private Job current;

  private VideoSaver() {}

  public static synchronized VideoSaver getInstance(Context context) {
    if (instance == null) {
      instance = new VideoSaver();
    }
    return instance;
  }

  /**
   * Cancels any clip still in work, then starts this one.
   */
  public synchronized void process(MediaItem item, File out, CaptureResult effect, CameraMessageHandler listener) {
    // The older job then stops at its next check, deletes its own output and reports nothing,
    // while the new one runs on a thread of its own.
    cancel();
    current = new Job(item, out, effect, listener);
    new Thread(current, TAG).start();
  }

  /**
   * The running clip stops at its next frame, removes its partial output and reports nothing more.
   */
  public synchronized void cancel() {
    if (current != null) {
      // Nulling current makes a second cancel do nothing.
      current.cancelled = true;
      current = null;
    }
  }

  private static final class Job implements Runnable, SurfaceTexture.OnFrameAvailableListener {
    final MediaItem item;
    final File out;
    final CaptureResult effect;
    final CameraMessageHandler listener;
    /**
     * Written by the caller's thread and read by the job's thread on each loop turn, so it must be
     * volatile.
     */
    volatile boolean cancelled;

    /**
     * Guards frameAvailable between the thread that delivers onFrameAvailable and the job thread
     * waiting in awaitFrame.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable;
    private final float[] textureMatrix = new float[16];
    private final FloatBuffer vertices = GlUtils.createFloatBuffer(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * Unrotated, unflipped coordinates; the SurfaceTexture's transform matrix is passed alongside
     * them in drawFrame.
     */
    private final FloatBuffer texCoords =
        GlUtils.createFloatBuffer(TextureCoordinates.forRotation(Rotation.NORMAL, false, false));

    private MediaExtractor extractor;
    private MediaExtractor audioExtractor;
    private MediaCodec decoder;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private Surface inputSurface;
    private Surface decoderSurface;
    private SurfaceTexture surfaceTexture;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private VhsFilter filter;
    private int oesTexture;
    private int previewFramebuffer;
    /**
     * Stays at -1 until the encoder states its output format and the track is added.
     */
    private int videoTrack = -1;
    private boolean muxerStarted;
    private int width;
    private int height;
    private long durationUs;
    /**
     * Starts at -1 so the first drawn frame always reports, even at 0 percent.
     */
    private int lastProgress = -1;

    Job(MediaItem item, File out, CaptureResult effect, CameraMessageHandler listener) {
      this.item = item;
      this.out = out;
      this.effect = effect;
      this.listener = listener;
    }

    @Override
    public void run() {
      RuntimeException error = null;
      try {
        encode();
      } catch (Exception e) {
        Log.e(TAG, "Processing failed: " + item.path, e);
        // Checked exceptions from encode are wrapped, so the handler always receives a
        // RuntimeException.
        error = e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
      } finally {
        // release runs before the file is deleted or anything is reported, so the codecs and the
        // muxer have let go of the output first.
        release();
      }
      // A cancelled or failed job leaves no partial file, and a cancelled job sends nothing even
      // if it also failed.
      if (cancelled || error != null) {
        out.delete();
      }
      if (!cancelled) {
        if (error != null) {
          listener.sendError(error);
        } else {
          listener.sendStop();
        }
      }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
      // Runs on whichever looper the SurfaceTexture uses, not on the job's thread; notifyAll wakes
      // awaitFrame.
      synchronized (frameLock) {
        frameAvailable = true;
        frameLock.notifyAll();
      }
    }

    private void encode() throws Exception {
      extractor = new MediaExtractor();
      extractor.setDataSource(item.path);
      int sourceTrack = MediaItem.findTrack(extractor, "video/");
      if (sourceTrack < 0) {
        throw new IllegalStateException("No video track in " + item.path);
      }
      MediaFormat sourceFormat = extractor.getTrackFormat(sourceTrack);
      width = sourceFormat.getInteger(MediaFormat.KEY_WIDTH);
      height = sourceFormat.getInteger(MediaFormat.KEY_HEIGHT);
      // Without a stated duration, progress stays at 0.
      durationUs = sourceFormat.containsKey(MediaFormat.KEY_DURATION) ? sourceFormat.getLong(MediaFormat.KEY_DURATION) : 0L;
      // The order matters. The encoder's input surface must exist before setUpGl wraps it in an
      // EGL surface, and the OES texture made there must exist before startDecoder builds its
      // SurfaceTexture on it.
      startEncoder();
      setUpGl();
      startDecoder(sourceFormat);
      muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      if (sourceFormat.containsKey(MediaFormat.KEY_ROTATION)) {
        // The source's rotation tag is copied, so players turn the output the same way.
        muxer.setOrientationHint(sourceFormat.getInteger(MediaFormat.KEY_ROTATION));
      }
      // A second extractor lets the audio be read from the start after the video extractor has
      // been consumed.
      audioExtractor = new MediaExtractor();
      audioExtractor.setDataSource(item.path);
      int audioSource = MediaItem.findTrack(audioExtractor, "audio/");
      // The audio track is added now because a started muxer takes no new tracks, and drainEncoder
      // starts it as soon as the video format arrives.
      int audioTrack = audioSource < 0 ? -1 : muxer.addTrack(audioExtractor.getTrackFormat(audioSource));
      extractor.selectTrack(sourceTrack);
      transcode();
      // On cancel the muxer is never stopped; release frees it and run deletes the file.
      if (cancelled) {
        return;
      }
      if (audioSource >= 0) {
        audioExtractor.selectTrack(audioSource);
        MediaFiles.copySamples(audioExtractor, audioSource, muxer, audioTrack);
      }
      muxer.stop();
    }

    private void startEncoder() throws Exception {
      MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
      format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      // Six bits per pixel each second; for example, 1280 x 720 gives 5,529,600 bit/s, with a key
      // frame every second at a nominal 30 fps.
      format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 6);
      format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
      format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
      encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
      encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      // With a surface as input, frames come from GL drawing; the surface is taken after configure
      // and before start.
      inputSurface = encoder.createInputSurface();
      if (inputSurface == null) {
        throw new IllegalStateException("The video encoder gives no input surface");
      }
      encoder.start();
    }

    /**
     * A recordable EGL context on the encoder's surface, shared with the renderer's so the filtered
     * frames can also be drawn into the texture the screen shows.
     */
    private void setUpGl() {
      eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      int[] version = new int[2];
      if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
        throw new IllegalStateException("EGL not initialised");
      }
      int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
          EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
          EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
      EGLConfig[] configs = new EGLConfig[1];
      int[] count = new int[1];
      if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
        throw new IllegalStateException("No recordable EGL config");
      }
      // Sharing the renderer's context makes its texture id usable here; without an effect the
      // context stands alone.
      EGLContext shared = effect != null && effect.sharedContext != null ? effect.sharedContext : EGL14.EGL_NO_CONTEXT;
      eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], shared,
          new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
      eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface, new int[] {EGL14.EGL_NONE}, 0);
      if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
        throw new IllegalStateException("EGL context not made current");
      }
      filter = new VhsFilter(new FilterOptions(true, true, null));
      filter.init();
      oesTexture = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
      int[] ids = new int[1];
      // A framebuffer targeting the renderer's texture is made only for a nonzero id; with id 0
      // the clip is encoded without preview.
      if (effect != null && effect.textureId != 0) {
        GLES20.glGenFramebuffers(1, ids, 0);
        previewFramebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previewFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
            GLES20.GL_TEXTURE_2D, effect.textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }
    }

    private void startDecoder(MediaFormat format) throws Exception {
      // Without a looper on this thread, frame-available calls arrive on the main looper.
      surfaceTexture = new SurfaceTexture(oesTexture);
      surfaceTexture.setOnFrameAvailableListener(this);
      decoderSurface = new Surface(surfaceTexture);
      decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
      // Decoded frames go to the SurfaceTexture instead of to readable output buffers.
      decoder.configure(format, decoderSurface, null, 0);
      decoder.start();
    }

    private void transcode() {
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      boolean inputDone = false;
      boolean decoderDone = false;
      // Each turn feeds at most one input sample and takes at most one decoded buffer, each with a
      // 10 ms wait.
      while (!decoderDone && !cancelled) {
        if (!inputDone) {
          int index = decoder.dequeueInputBuffer(TIMEOUT_US);
          if (index >= 0) {
            int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
            if (size < 0) {
              // Once the track runs out, an empty buffer carrying the end flag makes the decoder
              // flush its remaining frames.
              decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
              inputDone = true;
            } else {
              decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
              extractor.advance();
            }
          }
        }
        // Negative codes, such as try-again or a format change, fall through and the loop tries
        // again.
        int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (index >= 0) {
          // Only buffers that hold data are rendered; the final end-of-stream buffer may be empty.
          boolean render = info.size > 0;
          long timeUs = info.presentationTimeUs;
          decoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
          // Releasing with render true queues the frame to the SurfaceTexture, and awaitFrame then
          // waits for its arrival.
          decoder.releaseOutputBuffer(index, render);
          if (render) {
            awaitFrame();
            drawFrame(timeUs);
            // A non-blocking drain after each frame keeps encoded output moving while input is
            // fed.
            drainEncoder(false);
          }
        }
      }
      if (!cancelled) {
        // Ends the encoder's input from the surface side; the blocking drain then writes
        // everything up to the end-of-stream buffer.
        encoder.signalEndOfInputStream();
        drainEncoder(true);
      }
    }

    private void awaitFrame() {
      synchronized (frameLock) {
        try {
          // A frame that arrived before the wait is taken at once; if the wait times out or is
          // interrupted with no frame, the job fails below.
          if (!frameAvailable) {
            frameLock.wait(FRAME_TIMEOUT_MS);
          }
        } catch (InterruptedException e) {
          // Restores the interrupt flag, then falls through to the check below.
          Thread.currentThread().interrupt();
        }
        if (!frameAvailable) {
          throw new IllegalStateException("The decoder gave no frame");
        }
        // Consumes the signal, so the next frame needs a new one.
        frameAvailable = false;
      }
    }

    /**
     * The frame goes through the filter into the encoder, stamped with its time, and into the
     * screen's texture, which the renderer is then asked to show.
     */
    private void drawFrame(long timeUs) {
      // Latches the newest decoded frame into oesTexture on this thread, where the job's context
      // is current.
      surfaceTexture.updateTexImage();
      surfaceTexture.getTransformMatrix(textureMatrix);
      if (previewFramebuffer != 0) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previewFramebuffer);
        // The preview is drawn at the renderer's texture size, which may differ from the clip's.
        GLES20.glViewport(0, 0, effect.width, effect.height);
        filter.draw(oesTexture, textureMatrix, vertices, texCoords, effect.width, effect.height);
        // glFinish completes the drawing before the renderer, in the other context, shows the
        // texture.
        GLES20.glFinish();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
      }
      GLES20.glViewport(0, 0, width, height);
      filter.draw(oesTexture, textureMatrix, vertices, texCoords, width, height);
      // The presentation time is given in nanoseconds, so 33,366 µs becomes 33,366,000 ns and the
      // encoder keeps the decoder's timing.
      EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timeUs * 1000L);
      EGL14.eglSwapBuffers(eglDisplay, eglSurface);
      if (previewFramebuffer != 0) {
        listener.sendStart();
      }
      // For example, 5,000,000 µs into a 20,000,000 µs clip gives 25, and frames past the stated
      // duration are held at 100.
      int progress = durationUs > 0 ? (int) Math.min(100L, timeUs * 100L / durationUs) : 0;
      if (progress != lastProgress) {
        lastProgress = progress;
        listener.sendProgress(progress);
      }
    }

    /**
     * Writes what the encoder has ready; at the end, waits for its last buffer. The muxer starts
     * once the encoder states its output format.
     */
    private void drainEncoder(boolean endOfStream) {
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      while (!cancelled) {
        // Between frames it never waits; at the end it polls in 10 ms waits until the
        // end-of-stream buffer arrives or the job is cancelled.
        int index = encoder.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0L);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
          if (!endOfStream) {
            return;
          }
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          // The format arrives before the first encoded data, and starting the muxer here comes
          // after the audio track was added.
          videoTrack = muxer.addTrack(encoder.getOutputFormat());
          muxer.start();
          muxerStarted = true;
        } else if (index >= 0) {
          ByteBuffer data = encoder.getOutputBuffer(index);
          // Codec config data is skipped because the output format already carries it to the
          // muxer, and any data before the muxer starts is dropped.
          if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
            muxer.writeSampleData(videoTrack, data, info);
          }
          encoder.releaseOutputBuffer(index, false);
          if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            return;
          }
        }
      }
    }

    /**
     * Each part is released on its own, so one that fails does not keep the others.
     */
    private void release() {
      // The codecs stop first, so nothing more is written to the surfaces released below.
      if (decoder != null) {
        quietly(decoder::stop);
        quietly(decoder::release);
      }
      if (encoder != null) {
        quietly(encoder::stop);
        quietly(encoder::release);
      }
      if (muxer != null) {
        // Only release is called here; encode stops the muxer on success.
        quietly(muxer::release);
      }
      if (extractor != null) {
        extractor.release();
      }
      if (audioExtractor != null) {
        audioExtractor.release();
      }
      if (decoderSurface != null) {
        decoderSurface.release();
      }
      if (surfaceTexture != null) {
        surfaceTexture.release();
      }
      // GL cleanup runs only once a context was created, and it unbinds that context before the
      // surface and context are destroyed.
      if (eglContext != null) {
        if (filter != null) {
          quietly(filter::release);
        }
        GLES20.glDeleteTextures(1, new int[] {oesTexture}, 0);
        if (previewFramebuffer != 0) {
          GLES20.glDeleteFramebuffers(1, new int[] {previewFramebuffer}, 0);
        }
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
      }
      if (inputSurface != null) {
        // The encoder's input surface goes last, after the EGL surface that wraps it is destroyed.
        inputSurface.release();
      }
    }

    private static void quietly(Runnable step) {
      // Only RuntimeExceptions are caught; logging them lets the remaining releases run.
      try {
        step.run();
      } catch (RuntimeException e) {
        Log.w(TAG, "Release failed", e);
      }
    }
  }
}
