/*
 * Builds the diamond purchase overlay: a top row with Close and Order History, a row of purchase
 * buttons, an info counter and a heading, all reporting clicks to onSelect through listener ids.
 * Two countdown timers are added as child objects so they tick with the screen. freeTimer gates
 * clicks, and delayTimer paces re-checks of rewarded-video availability in update. When that
 * availability changes, the button row is rebuilt in place and the layout refreshed. Building the
 * dialog also asks ScreenManager to load a rewarded video, so one may be ready by the time the
 * Video button is shown.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class BuyDiamondsDialog extends WheelScreen implements Selectable {

    private static int padX = 5;
    private static int padY = 5;

    private boolean videoAvailable;

    // blocks repeated button presses
    private CountdownTimer freeTimer = new CountdownTimer();

    // delays re-checking whether a video is available
    private CountdownTimer delayTimer = new CountdownTimer(freeTimer.duration / 2);

    private ContainerWidget buttonGroup;

    public BuyDiamondsDialog(String info) {
        super(true);
        WidgetFactory f = ScreenManager.syncLock;
        ContainerWidget topButtons = f.addContainer(this, true);
        topButtons.leftMargin = topButtons.rightMargin = dialogMargin;

        // Listener id 0 closes and id 6 opens the order history, and these ids must match the
        // cases in onSelect.
        TextWidget close = f.addClickableLabel(topButtons, "Close", this, 0);
        TextWidget orderHistory = f.addClickableLabel(topButtons, "Order History", this, 6);

        close.leftMargin = close.rightMargin = buttonMargin;
        orderHistory.leftMargin = orderHistory.rightMargin = buttonMargin;
        topButtons.topMargin = itemSpacing;

        buttonGroup = f.addContainer(this, true);
        addPurchaseButtons(buttonGroup);
        f.addCounter(this, info, 30);
        f.addShadowLabel(this, "Get More Diamonds").bottomMargin = itemSpacing;

        addObject(freeTimer);
        addObject(delayTimer);

        refresh();

        ScreenManager.getInstance().loadRewardedVideo();
    }

    /**
     * Passing true picks the can't-afford wording used when a potion is too expensive, and false
     * picks a general prompt.
     */
    public BuyDiamondsDialog(boolean heading) {
        this(heading ? "You cannot afford this potion."
                + " Collect more diamonds by playing or select diamond pack below." :
                "Get more diamonds! Stock up on potions!");
    }

    private void addPurchaseButtons(ContainerWidget parent) {
        // Called both at construction and from update, so the row is reset before its buttons are
        // added again.
        parent.resetPendingRemovals();
        if (DeviceUtils.hasTouchscreen(GLRegistry.activity)) {
            parent.addChild(createPurchaseButton(ScaledBitmapDefinitions.Drawable.diamondForBuyButton, "???", "  free  ", 4));
        }
        // Stored so update can tell when ad availability differs from what the row currently
        // shows.
        videoAvailable = AdStateHolder.getInstance().isEnabled();
        if (videoAvailable) {
            parent.addChild(createPurchaseButton(ScaledBitmapDefinitions.Drawable.diamondForBuyButton, "500", " Video ", 5));
        }

        addPotionButton(parent, OfferIds.packOneId);
        addPotionButton(parent, OfferIds.packTwoId);
        addPotionButton(parent, OfferIds.packThreeId);
    }

    private void addPotionButton(ContainerWidget parent, String id) {
        // The cache entry for each pack id is cast to DiamondPackItem, so any other type stored
        // there throws ClassCastException.
        DiamondPackItem i = (DiamondPackItem) EventLogger.cache.get(id);
        UiObject dialog = i.buildDialog();
        parent.addChild(dialog);
    }

    private UiObject createPurchaseButton(ScaledBitmapDefinitions.Drawable diamondsRes, String value, String description, int p) {
        ContainerWidget button = new ContainerWidget(false);
        button.alignCenter();
        // the description
        button.addText(description, GLRegistry.getTextSize(DebugDraw.mediumTextSize));
        // how many diamonds
        button.addText(value, GLRegistry.getTextSize(DebugDraw.mediumTextSize));
        // the icon
        button.addChild(new ImageWidget(diamondsRes));
        // padding and background
        button.padding = padX;
        button.borderWidth = padY;
        button.setBackground(ScaledBitmapDefinitions.Drawable.btn3_outline);
        button.setListener(this, p);
        return button;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Ad availability is compared only when the delay timer reports true. A mismatch rebuilds
        // the row, which also stores the new videoAvailable.
        if (delayTimer.initialize()) {
            if (videoAvailable != AdStateHolder.getInstance().isEnabled()) {
                addPurchaseButtons(buttonGroup);
                refresh();
            }
        }

    }

    @Override
    public void onSelect(int i) {
        // Clicks are ignored until freeTimer reports true. Restarting both timers then blocks the
        // next click and postpones the next availability check.
        if (freeTimer.initialize()) {
            freeTimer.restart();
            delayTimer.restart();
            SoundManager.play(SoundManager.SOUND_BUTTON);
            switch (i) {

                case 0:
                    // close
                    ScreenManager.getInstance().clearOverlay();
                    break;
                case 4:
                    // free diamonds
                    ScreenManager.getInstance().showTapjoyOffers();
                    break;
                case 5:
                    // free video
                    ScreenManager.getInstance().showRewardedVideo();
                    break;
                case 6:
                    // order history
                    ScreenManager.getInstance().showOrderHistory();
                    break;
                // Ids 0, 4, 5 and 6 are the only listener ids set in this dialog, so any other id
                // throws.
                default:
                    throw new IllegalStateException("id: " + i);
            }
        }
    }

    public static void showScreen(String info) {
        ScreenManager.getInstance().showPurchase(info);
    }

}
