/*
 * Draws one line of text with a given text system, sized by measuring that text, with an optional
 * outline and an optional bar drawn as a shadow. Every constructor ends in the one that rejects a
 * null text or a null text system.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class TextWidget extends UiObject {

    /**
     * Fraction of the line height added to y for the shadow bar: with a line height of 40, it is
     * drawn at y + 8.8.
     */
    private static float shadowOffset = 0.22f;
    /**
     * Used as the shadow sprite's height argument.
     */
    private static float shadowScale = 1.8f;
    private float outlineWidth;
    private final ArbitraryTextSystem textSystem;
    String text;
    private boolean shadow;

    public TextWidget(String text, GLRegistry.TextSize textSize) {
        this(text, GLRegistry.getTextSize(textSize));
    }

    public TextWidget(GLRegistry.TextSize textSize) {
        this("", GLRegistry.getTextSize(textSize));
    }

    public TextWidget(ArbitraryTextSystem textSize) {
        this("", textSize);
    }

    public TextWidget(String text, ArbitraryTextSystem textSize) {
        if (text == null) {
            throw new IllegalArgumentException("use empty string");
        }
        if (textSize == null) {
            throw new IllegalArgumentException("no textsystem");
        }
        textSystem = textSize;
        this.text = text;
        shadow = false;
    }

    public TextWidget(int messageId, ArbitraryTextSystem textSize) {
        this(ResourceUtil.getString(messageId), textSize);
    }

    @Override
    public float getContentWidth() {
        return textSystem.measureText(text);
    }

    @Override
    public float getContentHeight() {
        return textHeight();
    }

    private float textHeight() {
        // Empty text has zero height, so an empty label takes no vertical room.
        return !"".equals(text) ? textSystem.getLineHeight() : 0.0f;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        int color = this.color;
        if (pressed) {
            color = 0xffffa500;
        }
        // Uses the same offsets as ImageWidget, velocity included, so both kinds line up inside a
        // container.
        float x = position.getX() + borderWidth + leftInset + padding + leftMargin + velocity.getX();
        float y = position.getY() + borderWidth + bottomInset + padding + bottomMargin + velocity.getY();
        TextLayout label = textSystem.createLabel(text, x, y, getLayer(), color, false);
        if (outlineWidth > 0) {
            // The outline is set as a label offset with a fixed second value of 0.34.
            label.setOffset(outlineWidth, 0.34f);
        }
        if (shadow) {
            float shadowWidth = textSystem.measureText(text);
            float shadowHeight = shadowOffset * textSystem.getLineHeight();
            // The shadow is a sprite as wide as the measured text, drawn in the text colour at
            // full alpha.
            GLRegistry.spriteRenderer.newRotatedSprite(color, 1.0f, x, y + shadowHeight, shadowWidth, shadowScale, getLayer(), false);
        }
    }

    public void setText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("use empty string");
        }
        this.text = text;
        // null is rejected as in the constructor, and the new text is handed to preloadText at
        // once.
        textSystem.preloadText(text);
    }

    public String initialize() {
        return text;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }
}
