/*
 * Lays out child widgets one after another, either side by side along x or stacked along y, and
 * can draw a stretchable or plain background behind them. The constructor's boolean picks the
 * axis: true advances x per child, false advances y. refresh positions the children from position,
 * padding, margins, border and insets, then rebuilds the nine-patch background. setPosition calls
 * refresh, so moving the container relays all its children. Content sizes add child sizes plus
 * spacing on the chosen axis and take the largest child on the other, never less than the minimum
 * fields.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class ContainerWidget extends UiObject {

    static int defaultWidth = 300;
    public float minWidth;
    public float minHeight;
    public float spacing;
    private TextureEntry backgroundTexture;
    private NinePatchSprite backgroundNinePatch;
    private Drawable background;
    private final boolean fixed = false;
    /**
     * -1 is 0xffffffff, so the background starts opaque white; setOpacity replaces only its top
     * byte.
     */
    public int backgroundColor = -1;
    private final boolean vertical;
    /**
     * Fraction along the cross axis: 0 aligns to the start, 0.5 centres and 1 aligns to the end.
     */
    private float alignment;

    public ContainerWidget(boolean vertical) {
        this.vertical = vertical;
        position.set(0, 0);
        alignment = 0;
    }

    @Override
    public void refresh() {
        float x = position.getX() + padding + leftMargin + borderWidth + leftInset;
        float y = position.getY() + padding + bottomMargin + borderWidth + bottomInset;
        for (int n = 0; n < getObjectCount(); n++) {
            UiObject child = (UiObject) getObject(n);
            if (vertical) {
                // The cross-axis offset is (content size - child size) * alignment. With alignment
                // 0.5, a child 40 high in 100 of content sits at y + 30.
                child.setPosition(x, getContentHeight() * alignment + y - child.getOuterHeight() * alignment);
                x += child.getOuterWidth() + spacing;
            } else {
                child.setPosition(getContentWidth() * alignment + x - child.getOuterWidth() * alignment, y);
                y += child.getOuterHeight() + spacing;
            }
        }
        // initialize runs after the children are placed, so the nine-patch is rebuilt at the
        // current getWidth and getHeight on every refresh.
        super.refresh();
        initialize();
    }

    public void alignCenter() {
        alignment = 0.5f;
    }

    @SuppressWarnings("unused")
    public void alignLeft() {
        alignment = 0;
    }

    public void alignRight() {
        alignment = 1;
    }

    @Override
    public float getContentWidth() {
        float w = 0;
        if (vertical) {
            for (int n = 0; n < getObjectCount(); n++) {
                if (getObject(n) instanceof UiObject) {
                    w += ((UiObject) getObject(n)).getOuterWidth();
                    // Spacing is counted between neighbours, keyed on index. Three children 100
                    // wide with spacing 10 give 320, and negative spacing shrinks the total.
                    if (n > 0) {
                        w += spacing;
                    }
                }
            }
        } else {
            for (int n = 0; n < getObjectCount(); n++) {
                if (getObject(n) instanceof UiObject) {
                    w = Math.max(w, ((UiObject) getObject(n)).getOuterWidth());
                }
            }
        }
        // minWidth can only raise the result; setMinWidth stores it already reduced by padding and
        // margins.
        return Math.max(w, minWidth);
    }

    @Override
    public float getContentHeight() {
        float h = 0;
        if (!vertical) {
            for (int n = 0; n < getObjectCount(); n++) {
                if (getObject(n) instanceof UiObject) {
                    h += ((UiObject) getObject(n)).getOuterHeight();
                    if (n > 0) {
                        h += spacing;
                    }
                }
            }
        } else {
            for (int n = 0; n < getObjectCount(); n++) {
                if (getObject(n) instanceof UiObject) {
                    h = Math.max(h, ((UiObject) getObject(n)).getOuterHeight());
                }
            }
        }
        return Math.max(h, minHeight);
    }

    @Override
    public void setPosition(float x, float y) {
        position.set(x, y);
        refresh();
    }

    public void setPosition(MutableVector2 point) {
        setPosition(point.getX(), point.getY());
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (background != null) {
            float x = position.getX() + borderWidth;
            float dx = leftInset + x;
            float y = position.getY() + borderWidth;
            @SuppressWarnings("UnnecessaryLocalVariable")
            float dy = bottomInset + y;
            // A pressed container draws in a fixed orange colour instead of backgroundColor.
            int color = pressed ? 0xffffa500 : backgroundColor;
            // The nine-patch exists only after a refresh, and only for a drawable that defines
            // one. Otherwise the plain texture is drawn one layer below this container, and a
            // debug line is logged every frame.
            if (backgroundNinePatch != null) {
                backgroundNinePatch.draw(dx, dy, getLayer(), false, color);
            } else {
                DrawableBitmap gLBitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
                gLBitmap.setTexture(backgroundTexture);
                gLBitmap.setColor(color);
                GLRegistry.spriteRenderer.drawTexture(gLBitmap, dx, dy, getLayer() - 1, false);
                Logger.d("FourPixels", "Drawing linearlayout background without nine-patch using drawable: " + background);
            }

        }
    }

    /**
     * Sets the alpha of the background and of every child's colour: 0 is clear, 1 opaque.
     */
    public void setOpacity(float opacity) {
        // For example, opacity 0.5 gives 127 << 24, which is 0x7f000000; this replaces the top
        // byte and keeps each colour's RGB. Nested containers recurse rather than having a colour
        // field changed.
        int alpha = (int) (opacity * 255) << 24;
        backgroundColor = alpha | (backgroundColor & 0xffffff);
        for (int i = 0; i < getObjectCount(); i++) {
            ContainedObject c = getObject(i);
            if (c instanceof ContainerWidget) {
                ((ContainerWidget) c).setOpacity(opacity);
            } else if (c instanceof UiObject) {
                ((UiObject) c).color = alpha | (((UiObject) c).color & 0xffffff);
            }
        }
    }

    public void setBackground(Drawable background) {
        this.background = background;
        // Only the texture is cached here; the nine-patch is built on the next refresh.
        backgroundTexture = ScaledBitmapDefinitions.getTexture(this.background);
    }

    private void initialize() {
        if (background != null) {
            backgroundNinePatch = ScaledBitmapDefinitions.getNinePatch(background) != null ? NinePatchBuilder.build(background, backgroundTexture, getWidth(), getHeight()) : null;
        }
    }

    @SuppressWarnings("SameParameterValue")
    public TextWidget addText(String text, ArbitraryTextSystem textSize) {
        // Text must be added through addText before setBackground, since setBackground is the call
        // that fills backgroundTexture.
        if (backgroundTexture != null) {
            throw new RuntimeException("can't modify after having set background. set background after all adds are done.");
        }
        TextWidget gLLabelView = new TextWidget(text, textSize);
        addChild(gLLabelView);
        return gLLabelView;
    }

    @SuppressWarnings("SameParameterValue")
    public void setMinWidth(float nuMinWidth) {
        // Converts an outer minimum into a content minimum using the padding and margins at call
        // time, so set those first. Border width and insets are not subtracted.
        minWidth = nuMinWidth - 2 * padding - leftMargin - rightMargin;
    }

    @SuppressWarnings("SameParameterValue")
    public void setMinHeight(float minHeight) {
        // Same conversion as setMinWidth, along y: with padding 12 and zero margins, 72 becomes
        // 48.
        this.minHeight = minHeight - 2 * padding - bottomMargin - topMargin;
    }

}
