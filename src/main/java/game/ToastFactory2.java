/*
 * Builds toast widgets: an outer container with an optional icon followed by an inner container
 * holding one black text label per string. It applies the shared font index, padding, background
 * and layer 599. The potion variant uses the potionDiamond icon and the plain variant has none.
 * The static settings are public and mutable, so changes affect toasts built afterwards.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class ToastFactory2 {
    public static int toastWidth = 10;
    public static int toastPadding = 10;
    public static int toastFontIndex = 2;

    public static ContainerWidget buildPotionToast(String[] texts) {
        return buildToast(texts, Drawable.potionDiamond);
    }

    public static ContainerWidget buildPlainToast(String[] texts) {
        return buildToast(texts, null);
    }

    public static ContainerWidget buildToast(String[] texts, Drawable drawable) {
        ContainerWidget layout = new ContainerWidget(true);
        ContainerWidget text = null;

        if (drawable != null) {
            ImageWidget diamond = new ImageWidget(drawable);
            // toastWidth is used as the gap between the icon and the text column.
            diamond.rightMargin = toastWidth;
            layout.addChild(diamond);
        }

        text = new ContainerWidget(false);
        layout.addChild(text);
        // An empty array gives a toast with no labels; each label is added in array order.
        for (int i = 0; i < texts.length; i++) {
            TextWidget label = new TextWidget(texts[i], GLRegistry.getTextSizeByIndex(toastFontIndex));
            label.color = 0xFF000000;
            text.addChild(label);
        }

        layout.alignCenter();
        layout.padding = toastPadding;
        layout.setBackground(Drawable.toastBackground);
        layout.refresh();
        layout.setLayer(599);
        return layout;
    }
}
