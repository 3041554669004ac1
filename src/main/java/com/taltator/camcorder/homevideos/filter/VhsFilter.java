/*
 * Compiles one two-shader program in init. Each draw binds the external texture to unit 0 and the
 * date texture to unit 1, sets the uniforms from the options and draws a four-vertex triangle
 * strip into a viewport of the given size. The date bitmap is rendered and uploaded only when
 * TimestampRenderer's text changes, and stampText records what the texture holds. init must come
 * before draw, and after release the filter needs init again.
 */
package com.taltator.camcorder.homevideos.filter;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.taltator.camcorder.homevideos.util.GlUtils;
import com.taltator.camcorder.homevideos.util.TimestampRenderer;

import java.nio.FloatBuffer;

/**
 * One GLES 2 program that draws an external OES texture (a camera or decoder SurfaceTexture)
 * with the VHS look and the burned-in date. Every method runs on a thread with a current GL
 * context; the program and the date texture belong to that context.
 */
public class VhsFilter {

  /**
   * Positions arrive in clip space already, and the texture coordinate goes through the
   * SurfaceTexture matrix. The stamp coordinate maps x and y from -1..1 to 0..1 with y turned, so
   * the corner at (-1, 1) samples the bitmap at (0, 0).
   */
  private static final String VERTEX_SHADER =
      "uniform mat4 uTexMatrix;\n"
      + "attribute vec4 aPosition;\n"
      + "attribute vec4 aTexCoord;\n"
      + "varying vec2 vTexCoord;\n"
      + "varying vec2 vStampCoord;\n"
      + "void main() {\n"
      + "  gl_Position = aPosition;\n"
      + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
      // The date bitmap's first row is its top.
      + "  vStampCoord = vec2(aPosition.x + 1.0, 1.0 - aPosition.y) * 0.5;\n"
      + "}\n";

  // Colour bleed (red and blue shifted sideways), faded colour, darker odd lines, moving noise;
  // then the premultiplied date bitmap over it.
  private static final String FRAGMENT_SHADER =
      "#extension GL_OES_EGL_image_external : require\n"
      + "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
      + "precision highp float;\n"
      + "#else\n"
      + "precision mediump float;\n"
      + "#endif\n"
      + "uniform samplerExternalOES uCamera;\n"
      + "uniform sampler2D uStamp;\n"
      + "uniform float uVhs;\n"
      + "uniform float uStampOn;\n"
      + "uniform float uTime;\n"
      + "varying vec2 vTexCoord;\n"
      + "varying vec2 vStampCoord;\n"
      + "void main() {\n"
      + "  vec3 color = texture2D(uCamera, vTexCoord).rgb;\n"
      + "  if (uVhs > 0.5) {\n"
      + "    color.r = texture2D(uCamera, vTexCoord + vec2(0.004, 0.0)).r;\n"
      + "    color.b = texture2D(uCamera, vTexCoord - vec2(0.004, 0.0)).b;\n"
      + "    color = mix(vec3(dot(color, vec3(0.299, 0.587, 0.114))), color, 0.75);\n"
      + "    color *= 0.9 + 0.1 * step(0.5, fract(gl_FragCoord.y * 0.5));\n"
      + "    float noise = fract(sin(dot(gl_FragCoord.xy, vec2(12.9898, 78.233)) + uTime) * 43758.5453);\n"
      + "    color += (noise - 0.5) * 0.08;\n"
      + "  }\n"
      + "  if (uStampOn > 0.5) {\n"
      + "    vec4 stamp = texture2D(uStamp, vStampCoord);\n"
      + "    color = stamp.rgb + color * (1.0 - stamp.a);\n"
      + "  }\n"
      + "  gl_FragColor = vec4(color, 1.0);\n"
      + "}\n";

  // The date bitmap has the camera frame's 4:3 shape.
  private static final int STAMP_WIDTH = 640;
  private static final int STAMP_HEIGHT = 480;

  private final FilterOptions options;
  private int program;
  private int positionLocation;
  private int texCoordLocation;
  private int texMatrixLocation;
  private int cameraLocation;
  private int stampLocation;
  private int vhsLocation;
  private int stampOnLocation;
  private int timeLocation;
  /**
   * The date texture, filled by draw. stampText is the text the texture currently holds, and null
   * means nothing has been uploaded yet.
   */
  private int stampTexture;
  private String stampText;

  public VhsFilter(FilterOptions options) {
    this.options = options;
  }

  /**
   * Needs a current GL context, and throws RuntimeException with the driver's log when a shader
   * fails to compile or the program fails to link.
   */
  public void init() {
    int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
    int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
    program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, vertexShader);
    GLES20.glAttachShader(program, fragmentShader);
    GLES20.glLinkProgram(program);
    // Freed with the program.
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteShader(fragmentShader);
    int[] status = new int[1];
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetProgramInfoLog(program);
      // The shaders are already flagged for deletion, so deleting the program also frees them
      // before the throw.
      GLES20.glDeleteProgram(program);
      throw new RuntimeException("VHS program: " + log);
    }
    positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
    texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
    texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
    cameraLocation = GLES20.glGetUniformLocation(program, "uCamera");
    stampLocation = GLES20.glGetUniformLocation(program, "uStamp");
    vhsLocation = GLES20.glGetUniformLocation(program, "uVhs");
    stampOnLocation = GLES20.glGetUniformLocation(program, "uStampOn");
    timeLocation = GLES20.glGetUniformLocation(program, "uTime");
    stampTexture = GlUtils.createTexture(GLES20.GL_TEXTURE_2D);
    // The texture is created empty and the cache is cleared, so the first draw with the date stamp
    // on uploads the date, including after init on a new context.
    stampText = null;
  }

  /**
   * vertices and texCoords hold x,y pairs for a four-corner triangle strip; textureMatrix is the
   * SurfaceTexture's transform. A date picked since the last frame is drawn from this frame on.
   */
  public void draw(int oesTextureId, float[] textureMatrix, FloatBuffer vertices, FloatBuffer texCoords,
      int width, int height) {
    if (options.dateStamp) {
      String text = TimestampRenderer.getText();
      // equals against null is false, so the first frame always uploads; after that the bitmap is
      // rebuilt only when the text differs.
      if (!text.equals(stampText)) {
        Bitmap bitmap = TimestampRenderer.render(text, STAMP_WIDTH, STAMP_HEIGHT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stampTexture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // texImage2D has copied the pixels into the texture, so the bitmap can be freed at once.
        bitmap.recycle();
        stampText = text;
      }
    }
    // Set on every draw because the size comes with each call: the preview passes its surface size
    // and the encoder its video size.
    GLES20.glViewport(0, 0, width, height);
    GLES20.glUseProgram(program);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
    // Sampler uniforms take texture unit indices: the camera texture is on unit 0 and the date
    // texture on unit 1.
    GLES20.glUniform1i(cameraLocation, 0);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, stampTexture);
    GLES20.glUniform1i(stampLocation, 1);
    GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, textureMatrix, 0);
    GLES20.glUniform1f(vhsLocation, options.vhsLook ? 1f : 0f);
    GLES20.glUniform1f(stampOnLocation, options.dateStamp ? 1f : 0f);
    // Seconds that wrap every 100 s for the noise. For example, an uptime of 123456 ms gives
    // 123456 % 100000 = 23456, so uTime is 23.456.
    GLES20.glUniform1f(timeLocation, (SystemClock.uptimeMillis() % 100000L) / 1000f);
    // Rewound because the attribute pointer reads from the buffer's current position; each buffer
    // holds x,y pairs, hence size 2 with stride 0.
    vertices.position(0);
    GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
    GLES20.glEnableVertexAttribArray(positionLocation);
    texCoords.position(0);
    GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    GLES20.glEnableVertexAttribArray(texCoordLocation);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    // The arrays are disabled and unit 0 is made active again, so the next user of this context
    // starts from that state.
    GLES20.glDisableVertexAttribArray(positionLocation);
    GLES20.glDisableVertexAttribArray(texCoordLocation);
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
  }

  /**
   * Needs the same context current as init. The names are zeroed, so a second release deletes
   * nothing, since GL ignores name 0.
   */
  public void release() {
    GLES20.glDeleteProgram(program);
    GLES20.glDeleteTextures(1, new int[] {stampTexture}, 0);
    program = 0;
    stampTexture = 0;
  }

  /**
   * Returns the compiled shader's name; on failure it deletes the shader and throws with the
   * compile log.
   */
  private static int compile(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] status = new int[1];
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
    if (status[0] != GLES20.GL_TRUE) {
      String log = GLES20.glGetShaderInfoLog(shader);
      GLES20.glDeleteShader(shader);
      throw new RuntimeException("VHS shader: " + log);
    }
    return shader;
  }
}
