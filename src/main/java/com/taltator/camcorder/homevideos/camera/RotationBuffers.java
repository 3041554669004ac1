/*
 * Holds the single pair of float buffers used to draw the camera texture: a fixed vertex buffer
 * for the four corners of clip space, and a texture coordinate buffer rebuilt for each rotation or
 * flip. setRotationFlip stores the flip flags that later setRotation calls reuse.
 */
package com.taltator.camcorder.homevideos.camera;

import com.taltator.camcorder.homevideos.filter.Rotation;
import com.taltator.camcorder.homevideos.filter.TextureCoordinates;
import com.taltator.camcorder.homevideos.util.GlUtils;

import java.nio.FloatBuffer;

public class RotationBuffers
{
  /**
   * Four (x, y) corners spanning -1 to 1 on both axes; this vertex buffer is built once and never
   * replaced.
   */
  private static final float[] CUBE_VERTICES = { -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F };
  private static RotationBuffers INSTANCE = new RotationBuffers();
  private boolean flipHorizontal;
  private boolean flipVertical;
  private FloatBuffer textureBuffer;
  private FloatBuffer vertexBuffer = GlUtils.createFloatBuffer(CUBE_VERTICES);
  
  private RotationBuffers()
  {
    // Starts unrotated and unflipped, matching the false defaults of both flip fields.
    this.textureBuffer = GlUtils.createFloatBuffer(TextureCoordinates.forRotation(Rotation.NORMAL, false, false));
  }
  
  public static RotationBuffers getInstance()
  {
    return INSTANCE;
  }
  
  public FloatBuffer getTextureBuffer()
  {
    return this.textureBuffer;
  }
  
  public FloatBuffer getVertexBuffer()
  {
    return this.vertexBuffer;
  }
  
  /**
   * Only 90, 180 and 270 map to a rotation; any other value, including negatives and 360, falls
   * back to NORMAL. Example: after setRotationFlip(NORMAL, true, false), setRotation(90) builds
   * ROTATION_90 coordinates with the horizontal flip kept.
   */
  public void setRotation(int rotation)
  {
    Rotation opRotation = Rotation.NORMAL;
    switch (rotation)
    {
    
    default: 
      break;
    case 270: 
      opRotation = Rotation.ROTATION_270;
      break;
      case 90: 
      opRotation = Rotation.ROTATION_90;
      break;
    case 180: 
      opRotation = Rotation.ROTATION_180;
    }
    // A new buffer is created on each call rather than refilled, so a buffer fetched earlier from
    // getTextureBuffer keeps the old coordinates.
    this.textureBuffer = GlUtils.createFloatBuffer(TextureCoordinates.forRotation(opRotation, this.flipHorizontal, this.flipVertical));
  }
  
  public void setRotationFlip(Rotation opRotation, boolean opFlipHorizontal, boolean opFlipVertical)
  {
    this.flipVertical = opFlipVertical;
    this.flipHorizontal = opFlipHorizontal;
    // Only the two flips are stored; opRotation is not kept, so a later setRotation sets the
    // rotation anew.
    this.textureBuffer = GlUtils.createFloatBuffer(TextureCoordinates.forRotation(opRotation, opFlipHorizontal, opFlipVertical));
  }
}
