/*
 * Draws one texture, looked up from a drawable, at this widget's position and scale, with an
 * optional click listener.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class ImageWidget extends UiObject {

    private TextureEntry textureRegion;
    protected boolean visible = true;
    /**
     * Passed to every draw; setUMax changes only index 2, and the change takes effect from the
     * next frame.
     */
    private final float[] uvCoords = new float[]{0, 0, 1, 1};

    public ImageWidget() {
    }

    public ImageWidget(Drawable drawable) {
        setDrawable(drawable);
    }

    public static ImageWidget createClickableImage(Drawable drawable, int param, Selectable selectable) {
        ImageWidget imageView = new ImageWidget(drawable);
        imageView.setListener(selectable, param);
        return imageView;
    }

    public void setDrawable(Drawable drawable) {
        textureRegion = ScaledBitmapDefinitions.getTexture(drawable);
        visible = true;
    }

    /**
     * Calls the listener as a tap would, with its stored id, so a listener must have been set.
     */
    public void press() {
        listener.onSelect(listenerId);
    }

    @Override
    public float getContentWidth() {
        // Size is texture size times scale, so 64 at scale 1.5 gives 96. A hidden image reports 0,
        // so containers leave no room for it.
        return visible ? textureRegion.width * scale : 0;
    }

    @Override
    public float getContentHeight() {
        return visible ? textureRegion.height * scale : 0;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (visible) {
            DrawableBitmap bitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
            bitmap.setTexture(textureRegion);
            bitmap.setCentered(false);
            bitmap.setColor(pressed ? 0xffffa500 : color);
            bitmap.setScale(scale);
            bitmap.setUvs(uvCoords);
            // The offsets match TextWidget: velocity, border, inset, padding and margin are all
            // added to the position.
            GLRegistry.spriteRenderer.drawTexture(bitmap, this.velocity.getX() + this.position.getX() + borderWidth + leftInset + padding + leftMargin, this.position.getY() + this.velocity.getY() + borderWidth + bottomInset + padding + bottomMargin, getLayer(), false);
            if (DebugDraw.debugEnabled && hasListener()) {
                DebugDraw.drawBoundsMarker(this, textureRegion.name.hashCode());
            }
        }
    }

    public void setUMax(float uMax) {
        uvCoords[2] = uMax;
    }

}
