/*
 * Collects the parts of a modal dialog (title, message, icon or custom content, and up to three
 * labelled buttons), and build turns them into a WheelScreen. Setters only store values, so they
 * can be called in any order before build. Each button appears only when its label is non-null.
 * Its action may be null, and pressing it then just closes the overlay. show builds a fresh screen
 * on every call.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class DialogBuilder {
    protected String acceptLabel;
    protected String laterLabel;
    protected String cancelLabel;
    Runnable acceptAction;
    Runnable laterAction;
    Runnable cancelAction;
    private String title;
    private String message;
    private Drawable icon;
    private ContainerWidget customContent;
    private boolean dimBackground = true;
    /**
     * Passed to WrappedText along with the message; it is static, so it applies to every dialog.
     */
    public static int messageSpacing = 30;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String s) {
        this.message = s;
    }

    public void setAcceptButton(String label, Runnable action) {
        this.acceptAction = action;
        this.acceptLabel = label;
    }

    public void setAcceptLabel(String label) {
        setAcceptButton(label, null);
    }

    public void setLaterButton(String label, Runnable action) {
        this.laterLabel = label;
        this.laterAction = action;
    }

    public void setLaterLabel(String label) {
        setLaterButton(label, null);
    }

    public void setCancelButton(String label, Runnable action) {
        this.cancelLabel = label;
        this.cancelAction = action;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    public WheelScreen build() {
        WheelScreen screen;
        screen = new WheelScreen(true);
        ContainerWidget linearLayout;
        linearLayout = new ContainerWidget(true);
        // Button order along the row depends on the platform level: Later, Cancel, Accept from 14
        // upward, and the reverse below.
        if (AndroidVersion.sdkVersion >= 14) {
            addButton(linearLayout, laterLabel, laterAction);
            addButton(linearLayout, cancelLabel, cancelAction);
            addButton(linearLayout, acceptLabel, acceptAction);
        } else {
            addButton(linearLayout, acceptLabel, acceptAction);
            addButton(linearLayout, cancelLabel, cancelAction);
            addButton(linearLayout, laterLabel, laterAction);
        }
        // WheelScreen stacks its content along y in the order children are added. The buttons
        // therefore get the lowest y, followed by the message and then the icon or custom content,
        // and the title, added last, gets the highest.
        screen.addChild(linearLayout);
        linearLayout.alignCenter();
        linearLayout.leftMargin = linearLayout.rightMargin = WheelScreen.dialogMargin;
        if (message != null) {
            WrappedText defaultTextWidget;
            defaultTextWidget = new WrappedText(message, WheelScreen.mediumTextSystem(), messageSpacing);
            defaultTextWidget.alignCenter();
            screen.addChild(defaultTextWidget);
        }
        screen.setShowBackground(dimBackground);
        // An icon takes precedence: custom content is shown only when no icon is set.
        if (icon != null) {
            ImageWidget imageView = new ImageWidget(icon);
            screen.addChild(imageView);
        } else if (customContent != null) {
            screen.addChild(customContent);
        }
        TextWidget textWidget;
        textWidget = new TextWidget(title, WheelScreen.largeTextSystem());
        textWidget.setShadow(true);
        textWidget.leftMargin = textWidget.rightMargin = WheelScreen.dialogMargin;
        textWidget.bottomMargin = WheelScreen.itemSpacing;
        screen.addChild(textWidget);
        // A single refresh after all children are added applies the text colour, the centring and
        // the frame background.
        screen.refresh();
        return screen;
    }

    private void addButton(ContainerWidget linearLayout,
                           String label, Runnable action) {
        if (label != null) {
            linearLayout.addChild(createButton(label, action));
        }
    }

    TextWidget createButton(String text, Runnable action) {
        // addButton skips null labels, so this check is never reached from there; direct callers
        // must pass at least an empty string.
        if (text == null) {
            throw new IllegalArgumentException("use empty string");
        }
        TextWidget button = new TextWidget(text, WheelScreen.largeTextSystem());
        ButtonAction button0 = new ButtonAction(this, action);
        button.leftMargin = button.rightMargin = WheelScreen.buttonMargin;
        button.topMargin = WheelScreen.itemSpacing;
        button.setShadow(true);
        // -1 is the id handed to onSelect; ButtonAction ignores it.
        button.setListener(button0, -1);
        return button;
    }

    public void show() {
        build().show();
    }

    public void setCustomContent(ContainerWidget customContent) {
        this.customContent = customContent;
    }
}
