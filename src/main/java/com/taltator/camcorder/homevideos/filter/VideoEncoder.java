package com.taltator.camcorder.homevideos.filter;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * An H.264 MediaCodec encoder fed through its input surface and muxed into an MP4 file. The
 * surface has its own EGL context, shared with the preview's so it can draw the camera texture;
 * every method runs on the preview's GL thread.
 */
class VideoEncoder {

  private static final String TAG = "VideoEncoder";
  private static final String MIME = "video/avc";
  // EGLExt.EGL_RECORDABLE_ANDROID, public only from API 26.
  private static final int EGL_RECORDABLE_ANDROID = 0x3142;
  // After the end of stream is signalled, a live encoder answers within a few polls; give up after
  // half a second.
  private static final int END_POLLS = 50;

  private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
  private MediaCodec codec;
  private MediaMuxer muxer;
  private int track = -1;
  private EGLDisplay display;
  private EGLContext context;
  private EGLSurface surface;
  private VhsFilter filter;
  private int width;
  private int height;

  /**
   * Needs the preview's context current. Throws when the codec, the muxer or the surface can't be
   * had; call release() then.
   */
  void start(int width, int height, File file, FilterOptions options) throws IOException {
    this.width = width;
    this.height = height;
    MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 8);
    format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    codec = MediaCodec.createEncoderByType(MIME);
    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    Surface input = codec.createInputSurface();
    codec.start();
    muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

    display = EGL14.eglGetCurrentDisplay();
    int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
      throw new IllegalStateException("No recordable EGL config");
    }
    context = EGL14.eglCreateContext(display, configs[0], EGL14.eglGetCurrentContext(),
        new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    surface = EGL14.eglCreateWindowSurface(display, configs[0], input, new int[] {EGL14.EGL_NONE}, 0);
    if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)
        || surface == null || surface.equals(EGL14.EGL_NO_SURFACE)) {
      throw new IllegalStateException("EGL error " + EGL14.eglGetError());
    }
    filter = new VhsFilter(options);
    Runnable init = new Runnable() {
      @Override
      public void run() {
        filter.init();
      }
    };
    runOnSurface(init);
  }

  /**
   * Draws the current camera frame into the encoder at presentationNanos and hands on what the
   * encoder has ready.
   */
  void drawFrame(final int textureId, final float[] textureMatrix, final FloatBuffer vertices,
      final FloatBuffer texCoords, final long presentationNanos) {
    runOnSurface(new Runnable() {
      @Override
      public void run() {
        filter.draw(textureId, textureMatrix, vertices, texCoords, width, height);
        EGLExt.eglPresentationTimeANDROID(display, surface, presentationNanos);
        EGL14.eglSwapBuffers(display, surface);
      }
    });
    drain(false);
  }

  /**
   * Ends the stream, writes what is left and closes the file. False when the file is not a
   * finished video (e.g. no frame was written).
   */
  boolean finish() {
    boolean saved = false;
    try {
      codec.signalEndOfInputStream();
      drain(true);
      codec.stop();
      if (track >= 0) {
        muxer.stop();
        saved = true;
      }
    } catch (RuntimeException e) {
      Log.e(TAG, "Finishing the video failed", e);
    }
    release();
    return saved;
  }

  void release() {
    if (filter != null) {
      runOnSurface(new Runnable() {
        @Override
        public void run() {
          filter.release();
        }
      });
      filter = null;
    }
    if (surface != null) {
      EGL14.eglDestroySurface(display, surface);
      surface = null;
    }
    if (context != null) {
      EGL14.eglDestroyContext(display, context);
      context = null;
    }
    if (codec != null) {
      codec.release();
      codec = null;
    }
    if (muxer != null) {
      try {
        muxer.release();
      } catch (RuntimeException e) {
        Log.e(TAG, "Releasing the muxer failed", e);
      }
      muxer = null;
    }
  }

  /**
   * Runs the work with the encoder's surface current, then makes the preview's surfaces current
   * again.
   */
  private void runOnSurface(Runnable work) {
    EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
    EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
    EGLContext previous = EGL14.eglGetCurrentContext();
    EGL14.eglMakeCurrent(display, surface, surface, context);
    try {
      work.run();
    } finally {
      EGL14.eglMakeCurrent(display, draw, read, previous);
    }
  }

  private void drain(boolean endOfStream) {
    int idlePolls = 0;
    while (true) {
      int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000L : 0L);
      if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
        if (!endOfStream || ++idlePolls >= END_POLLS) {
          break;
        }
      } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        track = muxer.addTrack(codec.getOutputFormat());
        muxer.start();
      } else if (index >= 0) {
        ByteBuffer data = codec.getOutputBuffer(index);
        // The codec config is in the output format the muxer was given.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
          data.position(info.offset);
          data.limit(info.offset + info.size);
          muxer.writeSampleData(track, data, info);
        }
        codec.releaseOutputBuffer(index, false);
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          break;
        }
      }
    }
  }
}
