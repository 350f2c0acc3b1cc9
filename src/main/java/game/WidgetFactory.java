/*
 * Helpers that create a widget, attach it to the given layout and return it for further setup;
 * they differ in text size, shadow and listener. addButton builds a compound control: a padded
 * container with a button background and one outlined text inside, clickable as a whole.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class WidgetFactory {

    public TextWidget addLabel(UiObject layout, String text) {
        // Throws for null text, as every TextWidget constructor does.
        TextWidget textWidget = new TextWidget(text, DebugDraw.titleTextSize);
        layout.addChild(textWidget);
        return textWidget;
    }

    public TextWidget addShadowLabel(UiObject layout, String text) {
        TextWidget textWidget = new TextWidget(text, DebugDraw.largeTextSize);
        textWidget.setShadow(true);
        layout.addChild(textWidget);
        return textWidget;
    }

    public ImageWidget addClickableImage(UiObject layout, Drawable drawable, Selectable selectable, int param) {
        ImageWidget imageView = new ImageWidget(drawable);
        imageView.setListener(selectable, param);
        layout.addChild(imageView);
        return imageView;
    }

    public TextWidget addClickableLabel(UiObject layout, String text, Selectable selectable, int param) {
        return addClickableText(layout, text, DebugDraw.labelTextSize, selectable, param);
    }

    public TextWidget addClickableText(UiObject layout, String text, GLRegistry.TextSize textSize, Selectable selectable, int param) {
        TextWidget textWidget = new TextWidget(text, textSize);
        textWidget.setListener(selectable, param);
        // Clickable text always gets the shadow bar.
        textWidget.setShadow(true);
        layout.addChild(textWidget);
        return textWidget;
    }

    public ContainerWidget addButton(UiObject layout, String text, Selectable selectable, int param) {
        // The listener goes on the row, not on the text, so the whole padded area responds.
        ContainerWidget row = addContainer(layout, false);
        TextWidget button = addText(row, text, DebugDraw.smallTextSize);
        button.setColor(0xfff0fcc9);
        button.setOutlineWidth(1.5f);
        row.setListener(selectable, param);
        // Padding must be set before setMinHeight, which subtracts twice the current padding: 72 -
        // 24 leaves 48 when the margins are 0.
        row.padding = 12;
        row.setBackground(Drawable.button_background);
        row.setMinHeight(72);
        // Centres the text within the row's width along x.
        row.alignCenter();
        return row;
    }

    public TextWidget addSmallLabel(UiObject layout, String text) {
        TextWidget textWidget = new TextWidget(text, DebugDraw.mediumTextSize);
        layout.addChild(textWidget);
        return textWidget;
    }

    public WrappedText addCounter(UiObject layout, String text, int color) {
        // Unlike the other helpers, the counter is a WrappedText that takes an explicit colour.
        WrappedText coins = new WrappedText(text, GLRegistry.getTextSize(DebugDraw.mediumTextSize), color);
        layout.addChild(coins);
        return coins;
    }

    public TextWidget addText(UiObject layout, String text, GLRegistry.TextSize textSize) {
        TextWidget textWidget = new TextWidget(text, textSize);
        layout.addChild(textWidget);
        return textWidget;
    }

    public ContainerWidget addContainer(UiObject layout, boolean vertical) {
        ContainerWidget container = new ContainerWidget(vertical);
        layout.addChild(container);
        return container;
    }

    public ImageWidget addImage(UiObject layout, Drawable heart) {
        ImageWidget imageView = new ImageWidget(heart);
        layout.addChild(imageView);
        return imageView;
    }
}
