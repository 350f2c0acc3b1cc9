/*
 * Holds a texture and a prebuilt grid mesh. Each draw takes a DrawableGrid from the shared pool,
 * gives it the texture, mesh, a fixed z order and the alpha as its colour, and passes it to the
 * sprite renderer.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class NinePatchSprite {
  TextureEntry texture;
  GridMesh mesh;

  public NinePatchSprite(TextureEntry tex, GridMesh mesh) {
    texture = tex;
    this.mesh = mesh;
  }

  public void draw(float x, float y, int layer, boolean alignRight, int alpha) {
    DrawableGrid drawableGrid = GLRegistry.drawableFactory.gridPool.acquire();
    drawableGrid.setTexture(texture, false);
    drawableGrid.setGrid(mesh);
    drawableGrid.setZOrder(-456124);
    drawableGrid.setColor(alpha);
    GLRegistry.spriteRenderer.drawTexture(drawableGrid, x, y,
            layer, alignRight);
  }
}
