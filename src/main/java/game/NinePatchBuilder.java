/*
 * Builds a three by three grid mesh that draws a texture as a nine-patch at a given width and
 * height. Corner cells keep the texture's own pixel size, and the middle row and column stretch to
 * fill the rest. The stop fractions come from the named definition, and the resulting mesh and
 * texture are wrapped in a NinePatchSprite.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class NinePatchBuilder {


  public static NinePatchSprite build(Drawable name, TextureEntry tex, float width, float height) {
    // Loads the texture before its size and crop fields are read below.
    tex.load();
    UvRect r = ScaledBitmapDefinitions.getNinePatch(name);
    GridMesh mesh = new GridMesh(3, 3, true, true, false);

    // Horizontal stops are 0, u0, v0, 1 and vertical stops are 0, u1, v1, 1, scaled by the texture
    // crop.
    final float[] u = new float[] {
            0f, r.u0, 1f - (1f - r.v0), 1f
    };
    final float[] v = new float[] {
            0f, r.u1, 1f - (1f - r.v1), 1f
    };

    for (int i = 0; i < 4; i++) {
      u[i] *= tex.cropX;
      v[i] *= tex.cropY;
    }

    float[] x = new float[4];
    float[] y = new float[4];
    final float texWidthPx = tex.width;
    final float texHeightPx = tex.height;


    x[0] = 0.f;
    y[0] = 0.f;

    x[1] = r.u0 * texWidthPx;
    y[1] = r.u1 * texHeightPx;

    // The far corner keeps its texture size: width 200, texture width 64 and v0 of 0.75 give 200 -
    // 16 = 184.
    x[2] = width - texWidthPx * (1f - r.v0);
    y[2] = height - texHeightPx * (1f - r.v1);

    x[3] = width;
    y[3] = height;


    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 3; col++) {
        // Each cell gets texture coordinates from the scaled stops and positions from the pixel
        // stops, both indexed by the same column and row.
        mesh.setQuadRect2D(col, row, u[col], v[row], u[col + 1], v[row + 1]);
        mesh.setQuadRect(col, row, x[col], y[row], x[col + 1], y[row + 1]);
      }
    }

    return new NinePatchSprite(tex, mesh);
  }
}
