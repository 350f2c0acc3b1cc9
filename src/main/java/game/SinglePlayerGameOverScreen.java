/*
 * Builds and drives the single-player game-over screen: a score breakdown panel, an online rank
 * column, menu, shop and restart buttons, a diamond counter and a plays-to-spin label. create
 * credits the run's collected diamonds and sets up a tween that update() advances each frame to
 * count the label up. containsPoint places the current and previous scores into percentile rank
 * tiers from the highscore cache, builds the rank texts, and stores the new tier index. onSelect
 * routes the buttons.
 */
package game;

import android.view.animation.DecelerateInterpolator;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class SinglePlayerGameOverScreen extends DimmedScreen implements Selectable {
	private static int titleTextSize = 5;
	private static int rankTextSize = 4;

	private static int counterTextSize = 2;
	private static int diamondIconSize = 5;
	
	private static int buttonSize = 70;
	/**
	 * These two values are also read by SinglePlayerScorePanel as column insets.
	 */
	public static int rowSpacing = 30;
	static int rowHeight = 40;
	private static int titleOffset = 15;
	private static int buttonSpacing = 25;

	private TextWidget diamondCounter;

	private final ScreenManager navigator;
	private final ConcreteTween diamondAnimator;

	/**
	 * The four labels are loaded from string resources when the screen is built and are combined
	 * with numbers in containsPoint.
	 */
	private final String topPercentLabel1 = 
			ResourceUtil.getString(R.string.gameover_toppercent_1);
	private final String topPercentLabel2 =
			ResourceUtil.getString(R.string.gameover_toppercent_2);
	private final String nextRankLabel1 =
			ResourceUtil.getString(R.string.gameover_next_rank_1);
	private final String nextRankLabel2 =
			ResourceUtil.getString(R.string.gameover_next_rank_2);
	
	private static int wrapWidth = 20;
	
	public static SinglePlayerGameOverScreen create(MatchResult args) {
		SinglePlayerGameOverScreen screen = new SinglePlayerGameOverScreen();

		PlayerState playerState = args.gamePlay;
		
		ContainerWidget columns = new ContainerWidget(false);
		ContainerWidget buttons = new ContainerWidget(true);
		buttons.topMargin = buttonSpacing;
		ContainerWidget leftColumn = new ContainerWidget(true);
		leftColumn.alignRight();
		
		columns.alignCenter();
		
		columns.addChild(buttons);
		columns.addChild(leftColumn);
		
		TextWidget title = new TextWidget("Back to the Nest", GLRegistry.getTextSizeByIndex(titleTextSize));
		title.padding = titleOffset;
		columns.addChild(title);
		
		screen.addButtons(buttons);

		// The stored rank value is read before the score panel is built. The panel may store a new
		// best score, so this value is the previous one.
		int currentRank = HighscorePreferenceManager.getCurrentRank();
		
		leftColumn.addChild(new SinglePlayerScorePanel(args));
			// getCurrentRank is read again after the panel is built, so containsPoint receives the
			// possibly updated value first and the earlier value second.
			leftColumn.addChild(screen.containsPoint(HighscorePreferenceManager.getCurrentRank(), currentRank));
			
		int currentDiamonds = DiamondPotionManager.getDiamonds().getValue();
		DiamondPotionManager.addDiamonds(new SecureInt(playerState.getStealthCount()));
		int newDiamonds = DiamondPotionManager.getDiamonds().getValue();
		ConcreteTween tween = screen.diamondAnimator;
	
		// The timing matches the multiplayer screen: 50 per diamond gained, clamped to 1..4000.
		int diamondCounterDuration = Math.max(1, Math.min(4000, 50*(newDiamonds - currentDiamonds)));
		tween.setDuration(diamondCounterDuration);
		tween.setRange(currentDiamonds, newDiamonds);
		tween.setInterpolator(new DecelerateInterpolator());
		
		ContainerWidget diamondList = new ContainerWidget(true);
		diamondList.alignCenter();
		
		ImageWidget icon = new ImageWidget(Drawable.diamondForCounter);
		icon.rightMargin = diamondIconSize;
		diamondList.addChild(icon);
		
		screen.diamondCounter =
			diamondList.addText("" + (int)(tween.initialize()), GLRegistry.getTextSizeByIndex(counterTextSize));
		
		// The counter is placed at x = 2, with a 2-unit gap from the gameHeight edge.
		diamondList.position.set(2, GLRegistry.contextParameters.gameHeight - diamondList.getOuterHeight() - 2);
		screen.addChild(diamondList);
		screen.addChild(columns);

		// The single-player screen shows the full countdown value, not half of it.
		showPlaysToSpin(screen, DecoderHolder.getInstance().getValue(PrefKeys.countDownToSpin));

		columns.centerOnScreen();
		screen.refresh();

		Analytics.trackEvent("game_over", "single_player", "-", 1);
		GameStats.recordGameResult(playerState.getStealthCount(), false);
		GLGUIDialogCreator.showRateDialogIfDue();
		return screen;
	}

	/**
	 * The label is placed in the corner at gameWidth and gameHeight, minus its own size. A tap
	 * opens the help slide through HelpButtonListener, which ignores the -1 id.
	 */
	public static void showPlaysToSpin(final GLGUIScreen screen, final int value) {
		TextWidget label = new TextWidget(value + " plays to spin", GLRegistry.getTextSizeByIndex(counterTextSize));
		screen.addChild(label);
		label.borderWidth = 2f;
		label.position.set(GLRegistry.contextParameters.gameWidth - label.getOuterWidth(), GLRegistry.contextParameters.gameHeight - label.getOuterHeight());
		label.setListener(new HelpButtonListener(), -1);
	}
	
	@Override
	public void update(final float deltaTime) {
		super.update(deltaTime);
		diamondAnimator.update(deltaTime);
		diamondCounter.setText("" + (int)(diamondAnimator.initialize()));
	}

	@Override
	public void recreate() {
	}

	private SinglePlayerGameOverScreen() {
		super(false);
		navigator = ScreenManager.getInstance();
		diamondAnimator = new ConcreteTween();
	}

	private void addButtons(ContainerWidget column) {
		ImageWidget menu = new ImageWidget(Drawable.buttonMenu);
		ImageWidget shop = new ImageWidget(Drawable.buttonPotions);
		ImageWidget back = new ImageWidget(Drawable.buttonRestart);
		shop.leftInset = shop.rightInset = buttonSize;
		column.addChild(menu);
		column.addChild(shop);
		column.addChild(back);
		// Ids are 2 for menu, 1 for restart and 3 for shop, and they must match onSelect.
		menu.setListener(this, 2);
		back.setListener(this, 1);
		// Restart is the button focused by default.
		defaultFocus = back;
		shop.setListener(this, 3);
	}

	/**
	 * Tier indices are computed for both scores before checking availability, so newRankIndex is
	 * always written back at the end.
	 */
	private ContainerWidget containsPoint(int currentRank, int previousRank) {
		// The argument 1 is the same value passed to updateHighScoreRank below.
		PercentileRanks httpHighscores = HighscoreCache.getInstance().getRanks(1);
		
		int newRankIndex = httpHighscores.getRankIndex(currentRank);
		int previousRankIndex = httpHighscores.getRankIndex(previousRank);
		

		ContainerWidget column = new ContainerWidget(false);
		column.alignCenter();
		
		if(httpHighscores.isAvailable()) {

			int textColor = -1; // white
			String rankLabel;
			// The checks run in this order: above the top score, then a tier increase (shown in
			// yellow), then already in the top tier. Otherwise the text shows the score needed for
			// the next tier.
			if (httpHighscores.isAboveTopScore(currentRank)) {
				rankLabel = ResourceUtil.getString(R.string.gameover_congratulations_alltime_highest);
			} 
			else if (newRankIndex>previousRankIndex) {
				rankLabel = ResourceUtil.getString(R.string.gameover_congratulations_newrank);
				textColor = -256; // yellow
			} 
			else if (httpHighscores.isTopRank(currentRank)) {
				rankLabel = ResourceUtil.getString(R.string.gameover_rank_highest);
			}
			else {
				// scoreToNext is the absolute target score, not the gap. For example, a current
				// 4200 plus 800 more points gives 5000, and the tier name is looked up for 5000.
				int scoreToNext = httpHighscores.getPointsToNextRank(currentRank) + currentRank;
				String nextRankName = ResourceUtil.ranks[httpHighscores.getRankIndex(scoreToNext)];
				rankLabel = nextRankLabel1 + " " + scoreToNext + " " + nextRankLabel2 + " " + nextRankName;
			}
			
			WrappedText wrappedNewRank =
				new WrappedText(rankLabel, GLRegistry.getTextSizeByIndex(counterTextSize), wrapWidth);
			wrappedNewRank.setColor(textColor);
			wrappedNewRank.alignCenter();
			column.addChild(wrappedNewRank);
			wrappedNewRank.topMargin = 30;
			
			column.addText(
				httpHighscores.getPercentile(newRankIndex) < 100 ? topPercentLabel1 + " " + httpHighscores.getPercentile(newRankIndex) + topPercentLabel2 : "", 
				GLRegistry.getTextSizeByIndex(counterTextSize)
			);
			
			String rankName = httpHighscores.getRankName(newRankIndex);
			
			TextWidget rankWidget = new TextWidget(rankName, GLRegistry.getTextSizeByIndex(rankTextSize));
			// The tier name is shown in yellow, the same -256 color used for a tier increase.
			rankWidget.color = -256;
			column.addChild(rankWidget);
		}
		else {
			column.addText("Rank unavailable", GLRegistry.getTextSizeByIndex(counterTextSize));
		}
		column.addText("Online Rank", GLRegistry.getTextSizeByIndex(rankTextSize));
		// The new tier index is stored even when the ranks are unavailable.
		HighscorePreferenceManager.updateHighScoreRank(newRankIndex, 1);
		return column;
	}

	@Override
	public boolean onBackPressed() {
		// Back always goes to the main menu and reports the press as handled.
		navigator.showMainMenu();
		return true;
	}

	@Override
	public void onSelect(int buttonId) {
		// Unknown ids are ignored.
		switch (buttonId) {
		case 1: {
			// Restart runs only when the streak is nonzero or the maximum level is reached;
			// otherwise the achievements screen opens instead.
			if(AchievementStore.getStreak() != 0 || AchievementLevels.hasReachedMaxLevel()) {
				navigator.restartGame();
			}
			else {
				navigator.showAchievements();
			}break;
		}
		case 3:
			navigator.setScreen(new PotionsShopScreen());
			break;
		case 2:
			navigator.showMainMenu();
			break;
		}
	}
}
