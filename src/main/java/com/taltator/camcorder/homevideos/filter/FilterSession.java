package com.taltator.camcorder.homevideos.filter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.taltator.camcorder.homevideos.camera.PresentationClock;
import com.taltator.camcorder.homevideos.camera.PreviewMessageHandler;
import com.taltator.camcorder.homevideos.camera.RotationBuffers;
import com.taltator.camcorder.homevideos.media.MediaFiles;
import com.taltator.camcorder.homevideos.util.GlUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the camera through the VHS filter on the preview surface and, while recording, draws
 * each frame into a video encoder too. The GL work runs on the surface's GL thread: in the
 * renderer callbacks, and for the recording's start and stop in queued events. The activity hears
 * of it through the PreviewMessageHandler: the texture for the camera, the encoder running
 * (sendClose), and the recording's end (sendTorch).
 */
public class FilterSession implements PreviewFilter, GLSurfaceView.Renderer {

  private static final String TAG = "FilterSession";

  private final FilterOptions options;
  private final PreviewMessageHandler listener;
  private final float[] textureMatrix = new float[16];
  private GLSurfaceView view;
  private VhsFilter filter;
  private SurfaceTexture surfaceTexture;
  private int textureId;
  private int width;
  private int height;
  private volatile int videoWidth = 640;
  private volatile int videoHeight = 480;
  /** Set by attach: the camera needs a new texture, made on the GL thread's next callback. */
  private volatile boolean attachPending;
  private volatile boolean recording;
  /** When the last camera frame was announced (System.nanoTime), its time in the video. */
  private volatile long frameEventTime;
  // GL thread only.
  private VideoEncoder encoder;
  private long frameCount;
  private long encodedEventTime;

  public FilterSession(Context context, FilterOptions options, PreviewMessageHandler listener) {
    this.options = options;
    this.listener = listener;
  }

  public void attachSurface(GLSurfaceView view) {
    this.view = view;
    view.setEGLContextClientVersion(2);
    view.setRenderer(this);
    view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  /**
   * Called on the UI thread once the camera is configured. A camera change while recording puts
   * a sync mark on the clock, so the new camera's first frame follows the last one after a fixed
   * step instead of after the pause of the switch.
   */
  @Override
  public void attach(Camera camera, int rotation, boolean front, boolean flipVertical) {
    RotationBuffers.getInstance().setRotationFlip(Rotation.NORMAL, front, flipVertical);
    RotationBuffers.getInstance().setRotation(rotation);
    Camera.Size size = camera.getParameters().getPreviewSize();
    videoWidth = size.width;
    videoHeight = size.height;
    if (recording) {
      PresentationClock.getInstance().markEvent(true);
    }
    attachPending = true;
    view.requestRender();
  }

  /**
   * Called on the UI thread for each camera frame. While recording, the frame's time is noted and
   * the mark after it tells the clock the frame exists.
   */
  public void requestDraw() {
    if (recording) {
      frameEventTime = System.nanoTime();
      PresentationClock.getInstance().markEvent(false);
    }
    view.requestRender();
  }

  /**
   * true starts an encoder into MediaFiles.getVideoTempFile(); false ends it, then runs onStopped
   * and reports through sendTorch whether a video was saved. The shutter is enabled once the
   * start has been tried, so a failed start can still be stopped; its stop reports false.
   */
  public void setRecording(boolean recording, final Runnable onStopped) {
    this.recording = recording;
    if (recording) {
      // Frames from before this mark are not recorded.
      PresentationClock.getInstance().markEvent(true);
      view.queueEvent(new Runnable() {
        @Override
        public void run() {
          startEncoder();
        }
      });
    } else {
      view.queueEvent(new Runnable() {
        @Override
        public void run() {
          stopEncoder(onStopped);
        }
      });
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    filter = new VhsFilter(options);
    filter.init();
    // A new context has lost the old texture, so a running camera needs a new one too.
    if (attachPending || surfaceTexture != null) {
      textureId = 0;
      createTexture();
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    if (attachPending) {
      createTexture();
    }
    if (surfaceTexture == null) {
      return;
    }
    surfaceTexture.updateTexImage();
    surfaceTexture.getTransformMatrix(textureMatrix);
    RotationBuffers buffers = RotationBuffers.getInstance();
    filter.draw(textureId, textureMatrix, buffers.getVertexBuffer(), buffers.getTextureBuffer(), width, height);
    long eventTime = frameEventTime;
    // A redraw without a new camera frame adds nothing to the video.
    if (encoder != null && eventTime != encodedEventTime) {
      encodedEventTime = eventTime;
      long time = PresentationClock.getInstance().computeFrameTime(eventTime, frameCount);
      if (time != PresentationClock.NO_TIME) {
        encoder.drawFrame(textureId, textureMatrix, buffers.getVertexBuffer(), buffers.getTextureBuffer(), time);
        frameCount++;
      }
    }
  }

  /**
   * An external OES texture and its SurfaceTexture, handed to the activity, which starts the
   * camera preview on it.
   */
  private void createTexture() {
    attachPending = false;
    if (surfaceTexture != null) {
      surfaceTexture.release();
    }
    if (textureId != 0) {
      GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }
    textureId = GlUtils.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    surfaceTexture = new SurfaceTexture(textureId);
    listener.sendTexture(surfaceTexture);
  }

  private void startEncoder() {
    frameCount = 0;
    encodedEventTime = frameEventTime;
    encoder = new VideoEncoder();
    try {
      encoder.start(videoWidth, videoHeight, MediaFiles.getVideoTempFile(), options);
    } catch (Exception e) {
      Log.e(TAG, "The video encoder did not start", e);
      encoder.release();
      encoder = null;
    }
    listener.sendClose();
  }

  private void stopEncoder(Runnable onStopped) {
    boolean saved = encoder != null && encoder.finish();
    encoder = null;
    if (onStopped != null) {
      onStopped.run();
    }
    listener.sendTorch(saved);
  }
}
