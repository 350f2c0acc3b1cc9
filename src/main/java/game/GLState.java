/*
 * Keeps one static copy of fixed-function GL state for the current context: the GL10 and GL11
 * handles, the bound texture, the texture enable flag and the client array flags. Setters compare
 * against these mirrors and issue a GL call only when the value changes. init must run with a live
 * context before any setter, since every setter calls gl10 directly, and reset drops the handles.
 * The combiner methods set up a texture unit to multiply by a constant colour. The crop methods
 * cache the last crop key per slot in TextureEntry.scratch.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GLState {

  private static int boundTexture;

  private static int activeUnit;

  private static int unit1Mode;
  private static int unit0Mode;

  private static int unit0Coords;

  private static int textureEnvMode;
  private static boolean unit1Active;
  public static GL10 gl10 = null;
  public static GL11 gl11 = null;
  private static final FloatBuffer colorBuffer = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).asFloatBuffer();
  // mirrors GL_TEXTURE_2D
  private static boolean texture2DEnabled = false;
  // mirrors GL_VERTEX_ARRAY
  private static boolean vertexArrayEnabled = false;
  // mirrors GL_TEXTURE_COORD_ARRAY
  private static boolean texCoordEnabled = false;
  // mirrors GL_COLOR_ARRAY
  private static boolean colorArrayEnabled = false;
  public static final int[] cropParams = new int[4];

  private GLState() {
  }

  /**
   * Forces a known GL state and resets each mirror to match it: texturing on, the three client
   * arrays off and flat shading.
   */
  public static final void init(GL10 gl) {
    if (gl == null)
      throw new IllegalArgumentException("null gl, use clearGL");
    gl10 = gl;
    // gl11 is assigned only when the context implements GL11, and hasGL11 reports on this field.
    if (gl instanceof GL11)
      gl11 = (GL11) gl;
    boundTexture = 0;
    activeUnit = 0;
    unit1Mode = 0;
    unit0Mode = 0;
    unit0Coords = 0;

    texture2DEnabled = true;
    gl.glEnable(GL10.GL_TEXTURE_2D);

    vertexArrayEnabled = false;
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

    texCoordEnabled = false;
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

    colorArrayEnabled = false;

    textureEnvMode = 0;
    unit1Active = false;

    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    gl.glShadeModel(GL10.GL_FLAT);
  }

  public static final void reset() {
    gl10 = null;
    gl11 = null;

    if (DebugAsserts.ENABLED) {
      GLState.class.notify();
    }
  }

  public static final GL10 getGL10() {
    return gl10;
  }

  public static final boolean hasGL11() {
    return gl11 != null;
  }

  /**
   * Compares against the cached handle, so binding the same texture twice costs one GL call.
   */
  public static final void bindTexture(int glHandle) {
    if (boundTexture != glHandle) {
      gl10.glBindTexture(GL10.GL_TEXTURE_2D, glHandle);
      boundTexture = glHandle;
    }
  }

  /**
   * Disables texturing on whichever unit is active, then makes unit 0 the active unit again.
   */
  public static final void disableTexture2D() {
    gl10.glDisable(GL10.GL_TEXTURE_2D);
    gl10.glActiveTexture(GL10.GL_TEXTURE0);
  }

  /**
   * True once either combiner setter has configured a unit.
   */
  public static boolean isCombinerActive() {
    return textureEnvMode != 0 || unit1Active;
  }

  /**
   * Uses unit 1. The full COMBINE setup runs only when textureEnvMode is not already 1; it binds
   * tex and multiplies the previous stage's RGB and alpha by the constant colour. Later calls only
   * replace the constant colour, and unit 1 stays the active unit afterwards.
   */
  public static final void setCombinerColor(int tex, float r, float g, float b, float a) {
    gl10.glActiveTexture(GL10.GL_TEXTURE1);
    gl10.glEnable(GL10.GL_TEXTURE_2D);
    if (textureEnvMode != 1) {
      textureEnvMode = 1;
      gl10.glBindTexture(GL10.GL_TEXTURE_2D, tex);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL10.GL_MODULATE);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PREVIOUS);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB, GL11.GL_CONSTANT);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_MODULATE);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_ALPHA, GL11.GL_PREVIOUS);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_ALPHA, GL11.GL_CONSTANT);
    }
    // colorBuffer is a direct buffer of four floats, and absolute puts leave its position at 0 for
    // glTexEnvfv.
    colorBuffer.put(0, r);
    colorBuffer.put(1, g);
    colorBuffer.put(2, b);
    colorBuffer.put(3, a);
    gl10.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, colorBuffer);
  }

  public static final void setCombinerColorUnit1(
          int tex, float r, float g, float b, float a) {
    boolean bound = false;
    // With more than two units, unit 2 is used and tracked by unit1Active. Otherwise unit 1 is
    // used and tracked by textureEnvMode 2, so alternating with setCombinerColor sets unit 1 up
    // again each time.
    if (GLRegistry.contextParameters.maxTextureUnits > 2) {
      gl10.glActiveTexture(GL10.GL_TEXTURE2);
      bound = unit1Active;
      unit1Active = true;
    } else {
      gl10.glActiveTexture(GL10.GL_TEXTURE1);
      bound = textureEnvMode == 2;
      textureEnvMode = 2;
    }
    gl10.glEnable(GL10.GL_TEXTURE_2D);
    if (!bound) {
      gl10.glBindTexture(GL10.GL_TEXTURE_2D, tex);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL10.GL_MODULATE);
      // Unlike setCombinerColor, this stage multiplies the primary fragment colour rather than the
      // previous stage's output.
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_RGB, GL11.GL_PRIMARY_COLOR);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_RGB, GL11.GL_CONSTANT);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_MODULATE);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC0_ALPHA, GL11.GL_PRIMARY_COLOR);
      gl10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC1_ALPHA, GL11.GL_CONSTANT);
    }
    colorBuffer.put(0, r);
    colorBuffer.put(1, g);
    colorBuffer.put(2, b);
    colorBuffer.put(3, a);
    gl10.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, colorBuffer);
  }

  public static final void setTexParams(GL10 gl, TextureEntry tex, int[] values, int index, boolean force) {
    // Packed key of the crop values, compared with the last one set for this slot.
    int check = (values[0] + values[2]) << 16 | (values[1] + values[3]);
    // The key packs the right edge and the top edge. Crop 0, 0, 64, 32 gives the key 64 << 16 | 32. force
    // skips the comparison. The cast requires a GL11 context.
    if (force || check != tex.scratch[index]) {
      ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, values, 0);
      tex.scratch[index] = check;
    }
  }

  /**
   * Writes a crop starting at the origin with size w by h into the static cropParams array, which
   * every call reuses.
   */
  public static final void setCropRect(GL10 gl, TextureEntry tex, int w, int h, int index, boolean force) {
    int[] arr = cropParams;
    arr[0] = 0;
    arr[1] = 0;
    arr[2] = w;
    arr[3] = h;
    setTexParams(gl, tex, arr, index, force);
  }

  /**
   * Same pattern as the other setters: the GL call happens only when the requested value differs
   * from the mirror.
   */
  public static void setTexture2DEnabled(boolean enabled) {
    if (enabled != texture2DEnabled) {
      if (enabled)
        gl10.glEnable(GL10.GL_TEXTURE_2D);
      else
        gl10.glDisable(GL10.GL_TEXTURE_2D);
      texture2DEnabled = enabled;
    }
  }

  /**
   * Toggles GL_VERTEX_ARRAY, tracked in vertexArrayEnabled.
   */
  public static void setVertexArrayEnabled(boolean enabled) {
    if (enabled != vertexArrayEnabled) {
      if (enabled)
        gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      else
        gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
      vertexArrayEnabled = enabled;
    }
  }

  public static void setTexCoordArrayEnabled(boolean enabled) {
    if (enabled != texCoordEnabled) {
      if (enabled)
        gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      else
        gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      texCoordEnabled = enabled;
    }
  }

  /**
   * The shade model follows the colour array: smooth when per-vertex colours are supplied, flat
   * otherwise.
   */
  public static void setColorArrayEnabled(boolean enabled) {
    if (enabled != colorArrayEnabled) {
      if (enabled) {
        gl10.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl10.glShadeModel(GL10.GL_SMOOTH);
      } else {
        gl10.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl10.glShadeModel(GL10.GL_FLAT);
      }
      colorArrayEnabled = enabled;
    }
  }
}
