/*
 * Shows the paid continue offer during a run: a panel with a progress bar, the diamond price and a
 * flashing Continue? label. Selecting the panel or pressing enter calls tryContinue. That method
 * spends the price, counts the continue, stops and disarms the chaser and pushes the player
 * forward, then re-arms the chaser after a 10000-unit tween. If the player is short of diamonds,
 * onSelect opens BuyDiamondsDialog as an overlay and remembers that for the analytics sent on a
 * later successful continue. scheduleContinue queues the offer behind a ContinueDelayTimer.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.util.XorShiftRandom;

public class ContinueDialog extends DimmedScreen implements Selectable {

    private static float animSpeed = 6;
    public static final SecureInt MAX_CONTINUES = new SecureInt(3);
    private final ContainerWidget panel;
    /**
     * The price is fixed when the dialog is built. recreate builds a new dialog, so the price is
     * recomputed then.
     */
    private final int price;
    private final TextWidget continueLabel;
    ImageWidget progressBar;
    private boolean insufficientFunds = false;

    public ContinueDialog() {
        super(true);
        backgroundAlpha = 0;

        // panel for all the dialog controls

        panel = new ContainerWidget(false);
        panel.padding = 20;
        panel.alignCenter();

        // create price number, set color and outline

        price = calculatePrice();

        ContainerWidget diamondLabel = new ContainerWidget(true);
        diamondLabel.addChild(new ImageWidget(
                ScaledBitmapDefinitions.Drawable.diamondForButtons));
        TextWidget priceWidget = diamondLabel.addText("" + price, GLRegistry.getTextSize(GLRegistry.TextSize.XL));
        priceWidget.setColor(0xfff0fcc9);
        priceWidget.setOutlineWidth(1.5f);
        panel.setListener(this, -1);
        progressBar = new ImageWidget(ScaledBitmapDefinitions.Drawable.barForeground);
        ContainerWidget pb = new ContainerWidget(false);
        pb.setBackground(ScaledBitmapDefinitions.Drawable.barBackground);
        pb.addChild(progressBar);
        panel.addChild(pb);
        diamondLabel.alignCenter();
        panel.alignCenter();
        panel.addChild(diamondLabel);
        continueLabel = panel.addText("Continue?", GLRegistry.getTextSize(GLRegistry.TextSize.Large));
        continueLabel.setColor(0xfff0fcc9);
        continueLabel.setOutlineWidth(1.5f);

        addChild(panel);
        panel.setBackground(ScaledBitmapDefinitions.Drawable.backgroundDarkGreen);
        panel.centerOnScreen();
        panel.borderWidth = 10;
        panel.refresh();

        refresh();
    }

    private int calculatePrice() {
        // The price grows fourfold for each continue already used. With a shared unlock cost of
        // 50, continues 0, 1 and 2 cost 50, 200 and 800, and the int cast truncates any fraction.
        double unlockCost = AchievementLevels.unlockCostShared.getValue();
        return (int) (unlockCost * Math.pow(4, GameGlobals.player.getContinueCount()));
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // update the progress bar
        float u = GameGlobals.hillController.getProgress() * 1.25f;
        progressBar.setUMax(u);
        // flash the label
        int color = XorShiftRandom.DEFAULT_INSTANCE.nextBoolean() ? 0xfff0fcc9 : 0xffffff00;
        continueLabel.setColor(color);
    }

    @Override
    public void onEnter() {
        tryContinue();
    }

    @Override
    public void recreate() {
        ScreenManager.getInstance().setScreen(new ContinueDialog());
    }

    @Override
    public void onSelect(int i) {
        if (!tryContinue()) {
            // there are not enough diamonds
            ScreenManager sm = ScreenManager.getInstance();
            // The shortfall uses a freshly computed price, which equals price unless the continue
            // count changed after the dialog was built.
            int diamondsNeeded = calculatePrice() - DiamondPotionManager.getDiamonds().getValue();
            sm.setOverlay(new BuyDiamondsDialog("You need " + diamondsNeeded
                    + " more diamonds to continue. Select diamond pack below."));
            // Recorded so the diamonds_spent event of a later successful continue reports true.
            insufficientFunds = true;
        }
    }

    private boolean tryContinue() {
        // The continue succeeds when the price is at most the current balance, so an equal balance
        // is enough.
        if (price <= DiamondPotionManager.getDiamonds().getValue()) {
            // player has enough diamonds, use them
            DiamondPotionManager.spendDiamonds(new SecureInt(price));
            GameGlobals.player.incrementContinueCount();
            MumChaser c = GameGlobals.hillController;
            c.stopChase();

            // push the player forward for a short while
            ContinueZoomAnimation a = new ContinueZoomAnimation(
                    this, 25 * animSpeed);
            GameGlobals.playerEntity.addObject(a);
            c.disarm();
            // resume the chase after the timer is done
            Runnable r = new ContinueResumeTask(this, c);
            // After 10000 time units the tween runs ContinueResumeTask, which re-arms the chaser
            // disarmed above.
            ConcreteTween timer = new ConcreteTween();
            timer.setDuration(10000);
            timer.setOnEnd(r);
            c.addObject(timer);
            Missile.spawnAt(GameGlobals.playerEntity);
            SoundManager.play(SoundManager.SOUND_FIREMODE_ON);
            SoundManager.play(SoundManager.SOUND_NEW_ISLAND);
            // track event
            String info = insufficientFunds ? "true" : "false";
            Analytics.trackEvent("diamonds_spent", "continue_" + price, info, 1);
            String level = AchievementLevels.hasReachedMaxLevel() ? "max" : "" + AchievementLevels.getCurrentLevel();
            Analytics.trackEvent("continue", "price_" + price, level, 1);
            return true;
        }
        return false;
    }

    public static void offerContinue() {
        if (canOfferContinue()) {
            new ContinueDialog();
        }
    }

    /**
     * Only single-player runs with a score of at least 1 get an offer.
     */
    private static boolean canOfferContinue() {
        return !GameGlobals.player.loadResult.multiplayer &&
                AchievementStore.getScore() >= 1;
    }

    public static void scheduleContinue() {
        // MAX_CONTINUES caps scheduled offers at three per player. The timer placed on the state
        // stack shows the dialog after its delay.
        if (canOfferContinue() && GameGlobals.player.getContinueCount() < MAX_CONTINUES.getValue()) {
            ContinueDelayTimer timer = new ContinueDelayTimer();
            GameGlobals.stateStack.addObject(timer);
        }
    }
}
