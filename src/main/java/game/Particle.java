/*
 * Base for short-lived sprites. Each update counts down timeToLive and removes the particle once
 * it has expired or passed off the left of the camera; otherwise it moves and draws the particle.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class Particle extends ContainedObject {

    protected final MutableVector2 location = new MutableVector2();
    protected final MutableVector2 momentum = new MutableVector2();
    protected TextureEntry sprite;
    /**
     * A value of -1 in rotation, alpha, scale or colorIndex leaves that bitmap setting at its
     * default.
     */
    protected float rotation = -1;
    protected float alpha = -1;
    protected float scale = -1;
    protected int colorIndex = -1;
    protected int layer;
    int timeToLive;

    void draw() {
        DrawableBitmap bmp = GLRegistry.drawableFactory.bitmapPool.acquire();
        bmp.setTexture(sprite);
        bmp.setCentered(true);
        if (rotation != -1) {
            bmp.setRotationDegrees(rotation);
        }
        if (colorIndex != -1) {
            bmp.setColor(colorIndex);
        }
        if (scale != -1) {
            bmp.setScale(scale);
        }
        if (alpha != -1) {
            bmp.setOpacity(alpha);
        }
        GLRegistry.spriteRenderer.drawTexture(bmp, location.getX(), location.getY(), layer, true);
    }

    @Override
    public void update(float dt) {
        timeToLive -= dt;
        // The right edge uses half the scaled width. At x 100 with width 40 and an unset scale,
        // the particle is removed once the camera start passes 120.
        if (timeToLive < 0 || location.getX() + (sprite.width * (scale != -1 ? scale : 1)) / 2 < GLRegistry.camera.start) {
            removeFromContainer();
        } else {
            location.addScaled(dt, momentum);
            draw();
        }
    }
}
