/*
 * Holds float vertex data for one GL buffer object. The data lives in a heap array when the buffer
 * is registered with a VboList, and in a direct buffer otherwise. upload creates the buffer object
 * and sends all the data once. Later setPair and setQuad calls widen a dirty range, which bind
 * sends after binding. deleteBuffers frees the object, while invalidate only forgets its id.
 */
package game;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

public class VertexBuffer extends GlResource {

  /**
   * One static scratch array of 32 floats is shared by every instance and used for short partial
   * uploads.
   */
  private static final float[] SCRATCH = new float[32];
  private static final FloatBuffer scratchBuffer = FloatBuffer.wrap(SCRATCH);

  protected static int[] bufferIdHolder = new int[1];


  private int vboId;

  private final int capacity;
  private FloatBuffer byteBuffer;
  private float[] floats;

  /**
   * The MAX_VALUE and MIN_VALUE pair marks an empty range, so the first min and max updates take
   * the written indices.
   */
  private int dirtyStart = Integer.MAX_VALUE;
  private int dirtyEnd = Integer.MIN_VALUE;
  protected boolean dirty = true;

  protected boolean uploaded;

  public VertexBuffer(int capacity, VboList vboList) {
    this.capacity = capacity;
    // Without a list, the data starts in a direct buffer, left null for capacity 0. With a list,
    // it starts as a heap array wrapped in a FloatBuffer, and only a positive capacity is
    // registered.
    if (vboList == null) {
      if (capacity > 0) {
        byteBuffer = ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      }
      floats = null;
    } else {
      floats = new float[capacity];
      byteBuffer = FloatBuffer.wrap(floats);
    }
    if (capacity > 0 && vboList != null) {
      vboList.add(this);
    }
    owner = vboList;
  }


  @Override
  protected void upload(GL11 gl) {
    // Runs at most once per id, and only after the inherited ready flag is set. A successful
    // upload clears both the dirty flag and the dirty range.
    if (capacity > 0 && ready && !uploaded) {
      gl.glGenBuffers(1, bufferIdHolder, 0);
      vboId = bufferIdHolder[0];
      gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId);
      gl.glBufferData(GL11.GL_ARRAY_BUFFER, capacity * 4, byteBuffer.position(0), GL11.GL_STATIC_DRAW);
      if (DebugAsserts.ENABLED) DebugAsserts.check(vboId != 0);
      dirty = false;
      uploaded = true;
      dirtyStart = Integer.MAX_VALUE;
      dirtyEnd = Integer.MIN_VALUE;
      gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
      if (DebugAsserts.ENABLED) DebugAsserts.check(vboId != 0);
    }
  }

  private void uploadDirtyRange(GL11 gl) {

    if (dirty) {
      long nanos = 0;
      if (Logger.enabled) nanos = System.nanoTime();

      final int end = dirtyEnd;
      final int start = dirtyStart;
      int count = end - start;
      final float[] localFloats = floats;
      // Short ranges are copied to the scratch buffer and uploaded alone; otherwise everything up to the end is sent.
      if (localFloats != null && count <= SCRATCH.length && start > 100) {
        float[] scratch = SCRATCH;
        for (int i = 0; i < count; i++) {
          scratch[i] = localFloats[i + start];
        }
        gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, start * 4, count * 4, scratchBuffer);
      } else {
        gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, end * 4, byteBuffer.position(0));
      }
      dirty = false;
      dirtyStart = Integer.MAX_VALUE;
      dirtyEnd = Integer.MIN_VALUE;

      if (Logger.enabled) LogTimer.recordSimple(nanos, game.ProfileSection.VBO_UPLOAD);
    }
  }

  @Override
  protected void deleteBuffers(GL11 gl) {
    if (uploaded) {
      bufferIdHolder[0] = vboId;
      gl.glDeleteBuffers(1, bufferIdHolder, 0);
      vboId = 0;
      uploaded = false;
    }
  }

  @Override
  protected void invalidate() {
    // Clears the id without a GL call, so the next upload generates a new buffer object.
    uploaded = false;
    vboId = 0;
  }

  /**
   * Copies the heap array into a new direct buffer. After this, writes go through the buffer's
   * absolute puts.
   */
  public void switchToNativeBuffer() {
    if (floats != null) {
      byteBuffer = ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      byteBuffer.put(floats);
      byteBuffer.position(0);
      floats = null;
    }
  }

  public int capacity() {
    return capacity;
  }

  public void setPair(int index, float x, float y) {
    float[] localFloats = floats;
    if (localFloats != null) {
      localFloats[index] = x;
      localFloats[index + 1] = y;
    } else {
      this.byteBuffer.put(index, x);
      this.byteBuffer.put(index + 1, y);
    }

    // The range is tracked only after upload, because the first upload sends the whole capacity
    // anyway.
    if (uploaded) {
      dirtyStart = Math.min(index, dirtyStart);
      dirtyEnd = Math.max(index + 2, dirtyEnd);
    }
    dirty = true;
  }

  public void setQuad(int index, float x, float y,
                      float z, float w) {

    float[] localFloats = floats;
    if (localFloats != null) {
      localFloats[index] = x;
      localFloats[index + 1] = y;
      localFloats[index + 2] = z;
      localFloats[index + 3] = w;
    } else {
      this.byteBuffer.put(index, x);
      this.byteBuffer.put(index + 1, y);
      this.byteBuffer.put(index + 2, z);
      this.byteBuffer.put(index + 3, w);
    }

    if (uploaded) {
      dirtyStart = Math.min(index, dirtyStart);
      dirtyEnd = Math.max(index + 4, dirtyEnd);
    }
    dirty = true;
  }

  /**
   * Converts to the direct buffer first, then returns it positioned at the given float offset.
   */
  public Buffer positionAt(int texCoordOffset) {
    this.switchToNativeBuffer();
    return byteBuffer.position(texCoordOffset);
  }

  /**
   * Binding comes first so that the dirty range is sent to this object's buffer.
   */
  public void bind(GL11 gl) {
    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId);
    uploadDirtyRange(gl);
  }

  public static void unbind(GL11 gl) {
    gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
  }

  protected boolean isUploaded() {
    return uploaded;
  }

  public boolean isDirect() {
    return byteBuffer.isDirect();
  }
}
