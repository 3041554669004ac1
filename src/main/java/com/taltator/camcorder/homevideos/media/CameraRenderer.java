/*
 * Draws one surface-sized RGBA texture over the whole GL surface each frame and, on request, hands
 * that texture, its size and the current EGL context to a CameraMessageHandler as a CaptureResult.
 * onSurfaceCreated builds the shader program and drops the old texture id. onSurfaceChanged makes
 * a black texture when none exists or the size changes. onDrawFrame draws the texture and then
 * sends any pending result. A context shared with this one, such as VideoSaver's, can draw into
 * the texture, and later frames here show what it drew.
 */
package com.taltator.camcorder.homevideos.media;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.taltator.camcorder.homevideos.camera.CameraMessageHandler;
import com.taltator.camcorder.homevideos.model.CaptureResult;
import com.taltator.camcorder.homevideos.util.GlUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the video surface: a texture as large as the surface, which processing fills with each
 * finished frame. After resetPlayback the next frame hands the GL context and the texture to
 * processing as a CaptureResult.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

  private static final String VERTEX_SHADER = "attribute vec4 position;\n"
      + "attribute vec2 texCoord;\n"
      + "varying vec2 uv;\n"
      + "void main() {\n"
      + "  gl_Position = position;\n"
      + "  uv = texCoord;\n"
      + "}\n";
  private static final String FRAGMENT_SHADER = "precision mediump float;\n"
      + "varying vec2 uv;\n"
      + "uniform sampler2D frame;\n"
      + "void main() {\n"
      + "  gl_FragColor = texture2D(frame, uv);\n"
      + "}\n";

  private final CameraMessageHandler listener;
  /**
   * Four corners of clip space in triangle-strip order (bottom left, bottom right, top left, top
   * right), so two triangles cover the whole viewport.
   */
  private final FloatBuffer vertices = GlUtils.createFloatBuffer(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
  /**
   * Texture coordinates for the same four corners, mapping the full texture onto the quad without
   * a flip.
   */
  private final FloatBuffer texCoords = GlUtils.createFloatBuffer(new float[] {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
  /**
   * Set by resetPlayback, possibly from another thread, and read and cleared on the GL thread;
   * volatile makes the request visible there by the next frame.
   */
  private volatile boolean resultPending;
  private int program;
  private int textureId;
  private int width;
  private int height;

  public CameraRenderer(CameraMessageHandler listener) {
    this.listener = listener;
  }

  /**
   * Asks the next frame to start processing anew.
   */
  public void resetPlayback() {
    resultPending = true;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    program = createProgram();
    // A new surface brings a new context in which the old id is meaningless; zero forces
    // onSurfaceChanged to build a texture and keeps createTexture from deleting the stale id.
    textureId = 0;
  }

  /**
   * The frame texture follows the surface's size, which the screen sets to the clip's.
   */
  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    GLES20.glViewport(0, 0, width, height);
    // For example, a first change to 1280 x 720 creates the texture, a repeat of 1280 x 720 keeps
    // it and its contents, and a switch to 720 x 1280 replaces it with a black one.
    if (textureId == 0 || width != this.width || height != this.height) {
      this.width = width;
      this.height = height;
      createTexture();
    }
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    GLES20.glClearColor(0f, 0f, 0f, 1f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    if (textureId != 0) {
      GLES20.glUseProgram(program);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
      // The sampler reads texture unit 0, the unit the texture was just bound to.
      GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "frame"), 0);
      int position = GLES20.glGetAttribLocation(program, "position");
      int texCoord = GLES20.glGetAttribLocation(program, "texCoord");
      GLES20.glEnableVertexAttribArray(position);
      GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertices);
      GLES20.glEnableVertexAttribArray(texCoord);
      GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisableVertexAttribArray(position);
      GLES20.glDisableVertexAttribArray(texCoord);
    }
    // The result is sent after the draw on the GL thread, so eglGetCurrentContext returns this
    // renderer's context. Before any texture exists the result carries id 0, and VideoSaver then
    // draws nothing into it.
    if (resultPending) {
      resultPending = false;
      listener.sendResult(new CaptureResult(EGL14.eglGetCurrentContext(), textureId, width, height));
    }
  }

  /**
   * A surface-sized RGBA texture, cleared to black through a framebuffer so nothing undefined shows
   * before the first processed frame.
   */
  private void createTexture() {
    if (textureId != 0) {
      GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }
    textureId = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
    // Null data allocates width x height RGBA storage without filling it, which is why it is
    // cleared below.
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
        GLES20.GL_UNSIGNED_BYTE, null);
    int[] ids = new int[1];
    // The framebuffer exists only to clear the texture and is deleted once unbound; the texture
    // keeps the black pixels.
    GLES20.glGenFramebuffers(1, ids, 0);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
        GLES20.GL_TEXTURE_2D, textureId, 0);
    GLES20.glClearColor(0f, 0f, 0f, 1f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    GLES20.glDeleteFramebuffers(1, ids, 0);
  }

  private static int createProgram() {
    int program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
    GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
    GLES20.glLinkProgram(program);
    int[] linked = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
    // A failed link stops the renderer with the program's log in the message instead of drawing
    // with an unlinked program.
    if (linked[0] != GLES20.GL_TRUE) {
      throw new RuntimeException("Frame program not linked: " + GLES20.glGetProgramInfoLog(program));
    }
    return program;
  }

  private static int compileShader(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    return shader;
  }
}
