/*
 * Modal screen whose children all go into one centred content container, which stacks them along y
 * and draws a framed background. addChild is overridden to route children into that container.
 * refresh recolours every text, centres the container and sets its frame and layers. show installs
 * the screen as the overlay that ButtonAction and the back key clear.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class WheelScreen extends GLGUIScreen {

    public static int headerSpacing = 40;
    public static int bodySpacing = 22;
    public static int itemSpacing = 20;
    public static int dialogMargin = 45;
    public static int buttonMargin = 10;
    protected final ContainerWidget content = new ContainerWidget(false);

    public WheelScreen() {
        this(false);
    }

    public WheelScreen(boolean hideStatusbar) {
        super(hideStatusbar);
        // super.addChild is needed here because this class's own addChild would try to put content
        // inside itself.
        super.addChild(content);
        content.alignCenter();
        content.leftMargin = content.rightMargin = headerSpacing;
        content.topMargin = content.bottomMargin = bodySpacing;
        showBackground = true;
        content.backgroundColor = DebugDraw.highlightColor;
    }

    @Override
    public void recreate() {
    }

    @Override
    public void addChild(UiObject child) {
        content.addChild(child);
    }

    @Override
    public void refresh() {
        // setTextColor sets every element to layer 1010, content included; setLayer(1009)
        // afterwards lowers only content, leaving the children above its frame.
        setTextColor(content, DebugDraw.shadowColor);
        content.centerOnScreen();
        content.setBackground(Drawable.mushroom_frame);
        content.setLayer(1009);
        super.refresh();
    }

    public void setTextColor(UiObject element, int color) {
        element.setLayer(1010);
        for (int n = 0; n < element.getObjectCount(); n++) {
            // Every child must be a UiObject or the cast throws; the walk recurses into all
            // descendants.
            UiObject child = (UiObject) element.getObject(n);
            if (child instanceof TextWidget) {
                ((TextWidget) child).color = color;
            }
            setTextColor(child, color);
        }
    }

    @Override
    public boolean onBackPressed() {
        ScreenManager.getInstance().clearOverlay();
        return true;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public static ArbitraryTextSystem largeTextSystem() {
        return GLRegistry.getTextSize(GLRegistry.TextSize.Large);
    }

    public static ArbitraryTextSystem mediumTextSystem() {
        return GLRegistry.getTextSize(GLRegistry.TextSize.Medium);
    }

    public void show() {
        ScreenManager.getInstance().setOverlay(this);
    }
}
