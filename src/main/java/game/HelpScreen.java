/*
 * Shows one help slide as an overlay: a close button, optional navigation buttons, text below, an
 * optional image, text above and a title. The texts are picked from three string arrays by the
 * slide type's ordinal. A multi-slide screen steps by replacing the overlay with a new HelpScreen
 * for the neighbouring index, so each slide is a fresh object. Closing clears the overlay and then
 * runs the callback set by setOnClose, so that callback must be set before the player closes. A
 * single-slide screen has no navigation, and it swallows its first focusFirst call.
 */
package game;

import android.content.res.Resources;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class HelpScreen extends WheelScreen implements Selectable {

    private static int closeButtonX = 200;
    private static int navButtonOffset = 15;
    private final ScaledBitmapDefinitions.Drawable[] slideImages = ScaledBitmapDefinitions.helpSlideImages;
    private final HelpSlideType[] types;
    private final int index;
    private final HelpSlideType currentType;
    private final boolean hasNavigation;
    private final TextWidget closeButton;
    String[] titles;
    String[] textsBelow;
    String[] textsAbove;
    private Runnable onClose;
    private boolean exitRequested = false;

    private HelpScreen(HelpSlideType[] slides, int i, boolean nav) {
        super(true);
        this.types = slides;
        this.index = i;
        // slides[i] throws if i is outside the array, and the prev and next buttons only appear
        // where i - 1 or i + 1 stays inside it.
        currentType = slides[i];
        hasNavigation = nav;
        Resources res = GLRegistry.activity.getResources();
        titles = res.getStringArray(R.array.helpTitles);
        // All three arrays are indexed by the same ordinal, so each needs an entry for every slide
        // type that is shown.
        ResourceUtil.checkNotNull(titles);
        textsBelow = res.getStringArray(R.array.helpTextsBelow);
        ResourceUtil.checkNotNull(textsBelow);
        textsAbove = res.getStringArray(R.array.helpTextsAbove);
        ResourceUtil.checkNotNull(textsAbove);

        ContainerWidget topButtons = new ContainerWidget(true);
        if (hasNavigation) {
            TextWidget next = createNavButton("Next");
            TextWidget prev = createNavButton("Prev");
            prev.rightInset = navButtonOffset;
            // show nav buttons as necessary
            if (i != 0) {
                topButtons.addChild(prev);
                prev.setListener(this, 1);
            }
            if (i != slides.length - 1) {
                topButtons.addChild(next);
                next.setListener(this, 2);
            }
        }
        closeButton = createNavButton("Close");
        closeButton.leftInset = closeButtonX;
        closeButton.setListener(this, 3);
        topButtons.addChild(closeButton);
        topButtons.leftMargin = topButtons.rightMargin = dialogMargin;
        topButtons.topMargin = itemSpacing;

        content.addChild(topButtons);

        WrappedText bottomText = new WrappedText(textsBelow[currentType.ordinal()],
                GLRegistry.getTextSize(DebugDraw.mediumTextSize), 55);
        content.addChild(bottomText);

        // A null entry in helpSlideImages gives a slide with text only.
        if (slideImages[currentType.ordinal()] != null) {
            ImageWidget image = new ImageWidget(slideImages[currentType.ordinal()]);
            content.addChild(image);
        }

        String textAbove = textsAbove[currentType.ordinal()];
        WrappedText topText = new WrappedText(textAbove, GLRegistry.getTextSize(DebugDraw.mediumTextSize), 55);
        content.addChild(topText);

        // content's frame is set as the screen takes it in, so the title joins as a child, not through addText.
        TextWidget title = new TextWidget(titles[currentType.ordinal()], GLRegistry.getTextSize(DebugDraw.largeTextSize));
        content.addChild(title);
        title.setShadow(true);
        title.leftMargin = title.rightMargin = dialogMargin;
        title.bottomMargin = itemSpacing;
        refresh();
    }

    public HelpScreen(HelpSlideType slide) {
        this(new HelpSlideType[]{slide}, 0, false);
    }

    public HelpScreen(HelpSlideType[] slides) {
        this(slides, 0, true);
    }

    private TextWidget createNavButton(String text) {
        TextWidget button = new TextWidget(text, DebugDraw.labelTextSize);
        button.setShadow(true);
        return button;
    }

    @Override
    public void onSelect(int i) {
        switch (i) {
            case 1:
                // prev
                ScreenManager.getInstance().setOverlay(new HelpScreen(
                        types, index - 1, true));
                break;
            case 2:
                // next
                ScreenManager.getInstance().setOverlay(new HelpScreen(
                        types, index + 1, true));
                break;
            case 3:
                // close
                ScreenManager.getInstance().clearOverlay();
                if (onClose != null) {
                    onClose.run();
                }
                break;
            default:
                throw new RuntimeException();
        }
    }

    public void setCloseText(String text) {
        closeButton.setText(text);
    }

    public void setOnClose(Runnable r) {
        onClose = r;
    }

    @Override
    public void focusFirst() {
        // The first call on a screen without navigation only sets the flag and focuses nothing.
        // Every later call, and every call on a screen with navigation, uses the base behaviour.
        if (!hasNavigation && !exitRequested) {
            exitRequested = true;
        } else {
            super.focusFirst();
        }
    }

}
