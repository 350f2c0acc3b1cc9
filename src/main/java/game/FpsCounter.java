/*
 * Draws the frame rate at the top right of the HUD. A label texture is generated once from the
 * hud_fps string, and the number is drawn by the bitmap font to its left. draw shows the current
 * rate, plus a second row with the average rate below it when DeviceInfo reports debug.
 */
package game;

import android.graphics.Color;
import android.graphics.Paint;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;

public class FpsCounter {

    private final TextureEntry fpsText;
    /**
     * Gap of two digit widths, rounded to the nearest integer, between the label and the number.
     */
    private final int margin = (int) ((GLRegistry.bitmapFont.getDigitWidth() * 2) + 0.5f);

    public FpsCounter() {
        Paint textPaint = GLRegistry.hudTextLibrary.getPaint();
        TextBitmapRenderer textRenderer = HudTextLibrary.createBitmapConfig();
        fpsText = GLRegistry.mainTextureLibrary.loadGeneratedTexture(
                new TextDecoder(textRenderer,
                        textPaint,
                        R.string.hud_fps), TextureLibrary.TileType.UNTILED,
                TextureLibrary.RenderType.DEFAULT_NICE);

    }

    public void draw() {
        float y = 0;

        drawLabel(y, fpsText, FpsCounter2.getFps());

        // The second row starts one label height down.
        y = (int) fpsText.height;

        if (DeviceInfo.getInstance().debug) {
            drawLabel(y, fpsText, FpsCounter2.getAverageFps());
        }
    }

    /**
     * The label's right edge sits 50 units inside the screen width; the number is drawn at margin
     * units left of the label's x.
     */
    private void drawLabel(float y, TextureEntry text2, int fps) {
        int x = (int) (GLRegistry.contextParameters.gameWidth - (50 + text2.width));
        GLRegistry.hudTextLibrary.createSprite(text2, x, y, 599, Color.WHITE);
        x-=margin;
        GLRegistry.bitmapFont.draw(fps, x, y, 599, GLRegistry.hudTextLibrary.getColor(), false);
    }

    public float getHeight() {
        return 50 + fpsText.width + margin;
    }
}
