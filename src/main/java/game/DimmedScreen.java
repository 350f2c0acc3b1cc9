/*
 * Screen base that spans the whole game area and, each frame, paints a backdrop in backgroundColor
 * at backgroundAlpha before its children update.
 */
package game;

import android.graphics.Color;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;

public abstract class DimmedScreen extends GLGUIScreen {

    int backgroundColor = Color.BLACK;
    protected float backgroundAlpha = 0.75f;

    public DimmedScreen(boolean hideStatusbar) {
        super(hideStatusbar);
    }

    @Override
    public void update(float dt) {
        // An alpha of 0 skips the backdrop; otherwise it is drawn on layer 999 before super.update
        // runs.
        if (backgroundAlpha > 0.0f) {
            GLRegistry.spriteRenderer.newRotatedSprite(backgroundColor, backgroundAlpha, 0.0f, 0.0f, getContentWidth(), getContentHeight(), 999, false);
        }
        super.update(dt);
    }

    @Override
    public float getContentWidth() {
        return GLRegistry.contextParameters.gameWidth;
    }

    @Override
    public float getContentHeight() {
        return GLRegistry.contextParameters.gameHeight;
    }


}
