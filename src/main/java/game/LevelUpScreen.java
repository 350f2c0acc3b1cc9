/*
 * Shows a dimmed level-up panel with the current title, the level image, and either a headstart
 * time or a bonus percentage, then advances the achievement level. Rows are first filled with the
 * old level's values. Each animated row then waits, slides off to the right, gets its updater
 * callback while off screen, and slides back in from the left with the new level's values. Only
 * the last animated row waits for the user: five seconds after it returns, or on any tap, the
 * finished flag is set and the next update leaves the screen once.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;

public class LevelUpScreen extends DimmedScreen implements Selectable {

    private static TextSize titleTextSize = TextSize.XL;
    /**
     * Gap between the rows of the content panel.
     */
    private static int padding2 = 10;
    private final MatchResult parentScreen;
    private final ScreenManager gameController;
    private final ContainerWidget contentPanel;
    private final TextWidget bonusLabel;
    private final TextWidget timeLabel;
    private final ImageWidget coinCounter;
    private final TextWidget scoreLabel;
    /**
     * Set by onSelect or by the final wait tween, and cleared by layoutAndAnimate and by update.
     */
    boolean finished;

    public LevelUpScreen() {
        this(null);
    }

    /**
     * Rows are added in this order: bonus, headstart (a fixed word plus the time), level image,
     * title, and a "Level Up!" label. A null parent makes onBackPressed open the potions shop
     * instead of the wheel of fortune.
     */
    public LevelUpScreen(final MatchResult parentScreen) {
        super(false);
        this.parentScreen = parentScreen;

        WidgetFactory factory = ScreenManager.syncLock;

        gameController = ScreenManager.getInstance();

        contentPanel = factory.addContainer(this, false);
        contentPanel.alignCenter();
        contentPanel.spacing = padding2;

        bonusLabel = factory.addText(contentPanel, "", titleTextSize);

        ContainerWidget headStartPanel = factory.addContainer(contentPanel, false);
        headStartPanel.alignCenter();
        factory.addText(headStartPanel, "Headstart", titleTextSize);

        timeLabel = factory.addText(headStartPanel, "", titleTextSize);

        // Starts with the current level's image; CoinUpdater replaces it after the row has slid
        // off.
        coinCounter = new ImageWidget(AchievementLevels.getCurrentDrawable());
        contentPanel.addChild(coinCounter);

        scoreLabel = factory.addText(contentPanel, "", titleTextSize);

        factory.addLabel(contentPanel, "Level Up!");

        // The id is ignored by onSelect; any selection only sets finished.
        setListener(this, -1);
        layoutAndAnimate();
    }

    /**
     * Order matters: tier status and every label are read before levelUp, so the rows first show
     * the level being left, and the callbacks that run after levelUp show the new level. Delays
     * are 500, 750 and 1000 ms, and each slide takes 1000 ms.
     */
    public void layoutAndAnimate() {
    	finished = false;
    	// Must be read before levelUp, because it describes the level being left.
    	boolean lastWasNextTier = AchievementLevels.isLastLevelOfTier();
        updateScoreLabel();
        updateCoinCounter();
        updateTimeLabel();
        updateBonusLabel();

        AchievementLevels.levelUp();

        contentPanel.centerOnScreen();
        refresh();
        slideInPanel(scoreLabel, 500, new ScoreUpdater(this), false);
        slideInPanel(coinCounter, 750, new CoinUpdater(this), false);
        // Only one of the two last rows is animated, so only one chain ends in the wait that sets
        // finished.
        if(lastWasNextTier) {
            slideInPanel(timeLabel, 1000, new TimeUpdater(this), true);
        } else {
            slideInPanel(bonusLabel, 1000, new BonusUpdater(this), true);
        }
    }

	final void updateTimeLabel() {
        // The text width changes with the amount, so the label is re-centred after every update.
        timeLabel.setText(AchievementLevels.getRewardAmount(false) + " Seconds");
        timeLabel.centerHorizontally();
	}

	final void updateCoinCounter() {
        coinCounter.setDrawable(AchievementLevels.getCurrentDrawable());
        coinCounter.centerHorizontally();
	}

	final void updateScoreLabel() {
        scoreLabel.setText(AchievementLevels.getCurrentTitle());
        scoreLabel.centerHorizontally();
	}

	final void updateBonusLabel() {
        // Shows getTargetScore followed by "% Bonus"; for example, 25 gives "25% Bonus".
        bonusLabel.setText(AchievementLevels.getTargetScore() + "% Bonus");
        bonusLabel.centerHorizontally();
	}

    /**
     * Builds a chain of tweens on uiObject. A delay tween runs first; its end attaches inTween,
     * which moves the row from 0 to gameWidth/2 + width. The end of inTween runs the callback and
     * attaches outTween, which moves the row from -(gameWidth/2 + width) back to 0. For example,
     * with gameWidth 800 and width 200, the row moves 0→600, then -600→0.
     */
    private void slideInPanel(final UiObject uiObject, int duration, final Runnable callback,
    		boolean waitForUser) {
        VectorTween tween = new VectorTween();
        VectorTween inTween = new VectorTween();
        VectorTween outTween = new VectorTween();

        inTween.setDuration(1000);
        // The offset uses the row's width at the time of this call, before the callback changes
        // its text.
        inTween.setRange(MutableVector2.ZERO, new MutableVector2(GLRegistry.contextParameters.gameWidth / 2f
                + uiObject.getOuterWidth(), 0));

        outTween.setDuration(1000);
        outTween.setRange(new MutableVector2(-(GLRegistry.contextParameters.gameWidth / 2f + uiObject
                .getOuterWidth()), 0), MutableVector2.ZERO);

        // A zero range makes this tween only a delay of duration milliseconds.
        tween.setRange(MutableVector2.ZERO, MutableVector2.ZERO);
        tween.setDuration(duration);
        tween.setOnEnd(new SlideInStarter(this, uiObject, inTween));
        inTween.setOnEnd(new SlideInCallback(this, callback, uiObject, outTween));

        // When waitForUser is set, the end of outTween starts a 5000 ms idle tween, and that
        // tween's end sets finished.
        if(waitForUser) {
        	VectorTween tween2 = new VectorTween();
        	tween2.setRange(MutableVector2.ZERO, MutableVector2.ZERO);
        	tween2.setDuration(5000);
        	tween2.setOnEnd(new FinishFlagSetter(this));
        	outTween.setOnEnd(new SlideOutStarter(this, uiObject, tween2));
        }

        // Only the delay tween is attached here; each later tween is attached by the end action of
        // the one before it.
        uiObject.addObject(tween);

    }

    @Override
    public void update(float deltaTime) {
    	// The screen leaves from update, not directly from onSelect, and only once: the next
    	// screen may come a few frames later, after the activity had its say on an interstitial.
    	if(finished) {
    		finished = false;
    		onBackPressed();
    	} else {
    		super.update(deltaTime);
    	}
    }
    
    @Override
    public boolean onBackPressed() {
        // The parent is null only when the no-argument constructor was used.
        if (parentScreen != null) {
            gameController.showWheelOfFortune(parentScreen);
        } else {
            ScreenManager.getInstance().setScreen(new PotionsShopScreen());
        }
        return true;
    }

    @Override
    public void recreate() {

    }

    @Override
    public void onSelect(int id) {
    	// Leaving is deferred to update rather than done here.
    	finished = true;
    }
}
