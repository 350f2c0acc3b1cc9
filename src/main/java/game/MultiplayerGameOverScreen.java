/*
 * Builds and drives the end-of-match screen for a multiplayer game. create ranks the local player
 * among the ghost players by horizontal position and fills three static parallel lists from that
 * order. It then turns those lists into a rank/name/score table and, for quick games, updates the
 * win streak and best streak, awards a win prize and adds extra buttons. It credits the diamonds
 * collected in the match and sets up a tween that update() advances each frame to count the
 * on-screen diamond label up to the new total. onSelect routes the three button ids, and
 * recordGameCount bumps the stored play counters and reports the multiplayer share.
 */
package game;

import android.graphics.Color;
import android.view.animation.DecelerateInterpolator;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glgui.UiEventCode;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

import java.util.ArrayList;
import java.util.Collections;

public class MultiplayerGameOverScreen extends DimmedScreen implements Selectable {
	private static final TextSize textLarge = TextSize.Large;
	private static final TextSize textMedium = TextSize.Medium;
	private static TextSize textHuge = TextSize.XXL;
	
	private static int counterTextSize = 2;
	private static int diamondIconSize = 5;
	
	private static int buttonSize = 70;
	private static int titleOffsetX = 10;
	private static int titleOffsetY = 15;
	private static int screenOffset = 15;

	private TextWidget diamondCounterLabel;

	private final ConcreteTween diamondAnimator;
	private final LoadResult gameContext;
	ScreenManager navigator;

	/**
	 * Parallel lists that addHighscoreEntry keeps in step: index i of each holds one table row.
	 * They are static and shared, so create must call resetHighscoreLists before filling them.
	 */
	static ArrayList<String> highscoreNames;
	static ArrayList<Float> highscoreScores;
	static ArrayList<Integer> highscoreColors;
	
	public static MultiplayerGameOverScreen create(MatchResult args) {
		ScreenManager navigator = ScreenManager.getInstance();

		// check if any music has been playing before, and stop it if it does
		MusicPlayer player = MusicPlayer.getInstance();
		// Only title music is stopped; any other music keeps playing.
		if (player.isPlayingTitle()) {
			player.stopMusic();
		}

		MultiplayerGameOverScreen screen = new MultiplayerGameOverScreen(args.settings);
		PlayerState playerState = args.gamePlay;
		
		ContainerWidget root = new ContainerWidget(false);
		ContainerWidget buttons = new ContainerWidget(true);
		buttons.topMargin = screenOffset;
		
		ContainerWidget highscoreList = new ContainerWidget(true);
		highscoreList.alignRight();
		
		root.alignCenter();
		// The multiplayer screen shows half the countdown, rounded up. For example, a countdown of
		// 5 gives ceil(2.5) = 3 plays to spin.
		SinglePlayerGameOverScreen.showPlaysToSpin(screen, (int) Math.ceil(DecoderHolder.getInstance().getValue(PrefKeys.countDownToSpin)/2f));

		ContainerWidget highscores = new ContainerWidget(false);
		highscores.addChild(buttons);
		
		screen.addChild(highscores);
		root.addChild(highscoreList);

		TextWidget title = new TextWidget("Back to the Nest", GLRegistry.getTextSize(textHuge));
		title.topMargin = titleOffsetX;
		title.bottomMargin = titleOffsetY;
		root.addChild(title);
	
		MultiplayerController controller = navigator.getGameHost();
		String localPlayerName = controller.getCurrentPlayerName();
		if (Logger.enabled) Logger.debug("FourPixels", "show");

		boolean quickGame = playerState.loadResult.quickGame;
		
		// Stays at 1000 unless the local player is inserted ahead of some other player, so only a
		// real first place makes the later localRank == 1 checks true.
		int localRank = 1000;
		
		boolean rankSet = false;
		// The local score is the player's x position, the same measure that is used for the ghost
		// players.
		float localScore = GameGlobals.playerEntity.position.getX();
		
		ArrayList<GhostPlayer> others = GameGlobals.pendingTexts;
		// Sorts the shared ghost list itself, in place, into descending x order.
		Collections.sort(others, new ScoreOrderComparator());
		// list others below self
		ContainerWidget stats = new ContainerWidget(false);
		highscoreList.addChild(stats);

		resetHighscoreLists();
		
		int otherRank = 1;
		// Inserts the local entry just before the first other player with a strictly lower x, so a
		// tie places the local player after the other. For example, with others at 900 and 500 and
		// a local score of 700: 900 is added and otherRank becomes 2. Then 700 > 500, so the local
		// entry is added, the title becomes "You got 2. Place", localRank becomes 2, 500 is added,
		// and otherRank ends at 4.
		for (GhostPlayer otherPlayer : others) {
			if (!rankSet && localScore > otherPlayer.position.getX()) {
				rankSet = true;
				addHighscoreEntry(localPlayerName, localScore, Color.YELLOW);
				if(otherRank == 1) {
					title.setText("You Won!");
				}
				else {
					title.setText("You got " + otherRank + ". Place");
				}
				localRank = otherRank;
				otherRank++;
			}
			addHighscoreEntry(otherPlayer.textureName, otherPlayer.position.getX(), Color.WHITE);
			otherRank++;
		}
		// The local player is below everyone. Here otherRank equals others.size() + 1, which is
		// exactly the last place.
		if (!rankSet) {
			addHighscoreEntry(localPlayerName, localScore, Color.YELLOW);
			title.setText("You got " + otherRank + ". Place");
		}
		addHighscoreList(stats);

		if (quickGame) {
			String quickGameComment = null;
			if (localRank == 1) {
				// A win adds the number of opponents to the streak, for example 3 in a four-player
				// match.
				int winStreak = others.size();
				// The new streak is stored before the best-streak check below, so that check sees
				// the increased value.
				WinStreakPrefs.setWinStreak(WinStreakPrefs.getWinStreak().getValue() + winStreak);
				
				
				quickGameComment = "You won! Your prize is " + 100 + " diamonds! " +
						"Winstreak increased by " + winStreak + ". Win again to increase your " +
						"win streak and climb the highscore list!";
				// These 100 diamonds come on top of the collected diamonds credited after this
				// block.
				DiamondPotionManager.addDiamonds(new SecureInt(100));
			}
			else {
				// Any place other than first resets the streak.
				WinStreakPrefs.clearWinStreak();
			}

			if(quickGameComment != null) {
				WrappedText wrapped = new WrappedText(600, quickGameComment, GLRegistry.getTextSize(textMedium));
				highscores.addChild(wrapped);
				wrapped.alignCenter();
			}
			
			GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.MULTIPLAYER_SUBMIT_SCORE);
			// The best streak is read with a zero default and raised to the current streak only
			// when the current one is higher.
			int bestStreak = PrefsRegistry.getDefaultStore().getIntValue("PREF_KEY_BEST_WIN_STREAK", SecureInt.ZERO).getValue();
			if(WinStreakPrefs.getWinStreak().getValue() > bestStreak) {
				PrefsRegistry.getDefaultStore().setIntValue("PREF_KEY_BEST_WIN_STREAK", WinStreakPrefs.getWinStreak());
				bestStreak = WinStreakPrefs.getWinStreak().getValue();
			}
			ContainerWidget streaks = new ContainerWidget(false);
			streaks.addChild(new TextWidget("" + bestStreak, textLarge));
			streaks.addChild(new TextWidget("Best Streak", textLarge));
			streaks.addChild(new TextWidget("" + WinStreakPrefs.getWinStreak(), textLarge));
			streaks.addChild(new TextWidget("Current Streak", textLarge));

			highscoreList.addChild(streaks);
			streaks.alignCenter();
			streaks.leftInset = 20;
			
			// Quick games also get the highscores and restart buttons.
			addButtons(true, screen, buttons);
		}
		else {
			addButtons(false, screen, buttons);
		}
		// Diamonds are read before and after adding this match's stealth count, so the tween
		// counts exactly the gain. In a won quick game, the 100-diamond prize is already inside
		// currentDiamonds.
		int currentDiamonds = DiamondPotionManager.getDiamonds().getValue();
		DiamondPotionManager.addDiamonds(new SecureInt(playerState.getStealthCount()));
		int newDiamonds = DiamondPotionManager.getDiamonds().getValue();
		ConcreteTween tween = screen.diamondAnimator;
	
		// The duration is 50 per diamond gained, clamped to the range 1..4000. For example, 12
		// diamonds give 600, 100 diamonds give 4000, and no gain gives 1.
		int diamondCounterDuration = Math.max(1, Math.min(4000, 50*(newDiamonds - currentDiamonds)));
		tween.setDuration(diamondCounterDuration);
		tween.setRange(currentDiamonds, newDiamonds);
		tween.setInterpolator(new DecelerateInterpolator());
		
		ContainerWidget diamondList = new ContainerWidget(true);
		diamondList.alignCenter();
		
		ImageWidget icon = new ImageWidget(Drawable.diamondForCounter);
		icon.rightMargin = diamondIconSize;
		diamondList.addChild(icon);

		TextWidget diamondLabel
			= diamondList.addText("" + (int)(tween.initialize()), GLRegistry.getTextSizeByIndex(counterTextSize));
		screen.diamondCounterLabel = diamondLabel;
		
		// x = 2, and y is set from the height so that a 2-unit gap remains between the list and
		// the gameHeight edge.
		diamondList.position.set(2, GLRegistry.contextParameters.gameHeight - diamondList.getOuterHeight() - 2);
		screen.addChild(diamondList);
		
		screen.addChild(root);

		// Achievements are reported before leaving the room, using the streak as already updated
		// above.
		AchievementReporter.reportMatchEnd(quickGame, controller, WinStreakPrefs.getWinStreak().getValue(), localRank == 1);
		controller.leaveRoom();
		// The event label is the final title text, for example "You Won!" or "You got 3. Place".
		Analytics.trackEvent("game_over", quickGame ? "quickmatch" : "friendsmatch", title.initialize().toString(), 1);
		recordGameCount(true);
		highscores.alignCenter();
		// refresh runs before centering and before the height-based placement below, and runs
		// again after those positions change.
		screen.refresh();
		root.centerOnScreen();
		highscores.centerOnScreen();

		// The root block is pushed so its far edge meets gameHeight; the block holding the buttons
		// sits at y = 20.
		root.position.set(root.position.getX(), GLRegistry.contextParameters.gameHeight - root.getOuterHeight());
		highscores.position.set(highscores.position.getX(), 20);
		screen.refresh();

		return screen;
	}

	/**
	 * Each call starts fresh lists, so rows from an earlier game-over screen are not carried over.
	 */
	private static void resetHighscoreLists() {
		highscoreNames = new ArrayList<String>();
		highscoreScores = new ArrayList<Float>();
		highscoreColors = new ArrayList<Integer>();
	}

	/**
	 * Button ids are 3 for highscores, 2 for menu and 1 for restart, and they must match onSelect.
	 * Only the menu button is always added, and it gets buttonSize insets on both sides.
	 */
	private static ContainerWidget addButtons(boolean quickGame, MultiplayerGameOverScreen screen, ContainerWidget buttons) {
		if (quickGame) {
			ImageWidget widget = new ImageWidget(Drawable.buttonHighscores);
			buttons.addChild(widget);
			widget.setListener(screen, 3);
		}
		ImageWidget widget = new ImageWidget(Drawable.buttonMenu);
		widget.leftInset = widget.rightInset = buttonSize;
		buttons.addChild(widget);
		widget.setListener(screen, 2);
		if (quickGame) {
			ImageWidget widget2 = new ImageWidget(Drawable.buttonRestart);
			buttons.addChild(widget2);
			widget2.setListener(screen, 1);
		}
		return buttons;
	}

	private static void addHighscoreEntry(String name, float score, int color) {
		highscoreNames.add(name);
		highscoreScores.add(score);
		highscoreColors.add(color);
	}

	private static void addHighscoreList(ContainerWidget highscoreList) {
		ContainerWidget columns = new ContainerWidget(true);
		ContainerWidget rankColumn = new ContainerWidget(false);
		ContainerWidget nameColumn = new ContainerWidget(false);
		ContainerWidget scoreColumn = new ContainerWidget(false);
		columns.addChild(rankColumn);
		columns.addChild(nameColumn);
		columns.addChild(scoreColumn);
		highscoreList.addChild(columns);
		// Walks the lists from last to first, so rows are added lowest-ranked first. Each rank
		// label comes from the list index, so index 0 shows as "1. ".
		for (int i = highscoreNames.size() - 1; i >= 0; i--) {
			int color = highscoreColors.get(i);
			TextWidget rank = new TextWidget((i + 1) + ". ", textLarge);
			rank.color = color;
			rankColumn.addChild(rank);
			TextWidget name = new TextWidget(highscoreNames.get(i), textLarge);
			name.color = color;
			nameColumn.addChild(name);
			TextWidget score =
				new TextWidget("  " + Math.round(highscoreScores.get(i) / 10f) + "m",
					textLarge);
			score.color = color;
			scoreColumn.addChild(score);
		}
		scoreColumn.rightMargin = 5;
		scoreColumn.alignRight();
		rankColumn.alignRight();
		nameColumn.alignLeft();
	}

	public MultiplayerGameOverScreen(LoadResult gameContext) {
		super(false);
		// gameContext is kept so that restart can reuse its minOpponents.
		this.gameContext = gameContext;
		navigator = ScreenManager.getInstance();
		diamondAnimator = new ConcreteTween();
	}

	@Override
	public boolean onBackPressed() {
		// Back always returns to the multiplayer screen and reports the press as handled.
		navigator.showMultiplayerScreen();
		return true;
	}

	@Override
	public void update(final float deltaTime) {
		super.update(deltaTime);
		diamondAnimator.update(deltaTime);
		// Each frame advances the tween and shows its value truncated to an int.
		diamondCounterLabel.setText("" + (int)(diamondAnimator.initialize()));
	}

	@Override
	public void recreate() {
	}

	@Override
	public void onSelect(int buttonId) {
		// The click sound plays before the switch, so an unknown id still plays it and then
		// throws.
		SoundManager.play(SoundManager.SOUND_BUTTON);
		switch (buttonId) {
		case 2:
			navigator.showMainMenu();
			break;
		case 1:
			// State is reset before a new quick game starts with the same minimum opponent count.
			navigator.resetState();
			navigator.startQuickGame(gameContext.minOpponents);
			break;
		case 3: {
			navigator.showGoogleHighscores();
			break;
		}
		default:
			throw new IllegalStateException("id: " + buttonId);
		}
	}

	/**
	 * Adds one to the matching counter, then reports the multiplayer share of all games.
	 * totalGames is at least 1 here, because a counter was just incremented.
	 */
	public static void recordGameCount(boolean isMultiplayer) {
		if(isMultiplayer) {
			PrefsRegistry.getDefaultStore().addInt("PREF_KEY_MULTIPLAYER_TOTAL_GAMES", 1);
		}
		else {
			PrefsRegistry.getDefaultStore().addInt("PREF_KEY_SINGLEPLAYER_TOTAL_GAMES", 1);
		}
		
		int numMultiGames = PrefsRegistry.getDefaultStore().getInt2("PREF_KEY_MULTIPLAYER_TOTAL_GAMES", 0);
		int numSingleGames = PrefsRegistry.getDefaultStore().getInt2("PREF_KEY_SINGLEPLAYER_TOTAL_GAMES", 0);
		int totalGames = numSingleGames+numMultiGames;
		
		float multiPercent = numMultiGames / (float)totalGames;
		// For example, 2 multiplayer games out of 3 total gives 0.666, which becomes 66 and then
		// 60.
		int roundedPercent = (int)(multiPercent*100);
		roundedPercent = roundedPercent / 10;
		roundedPercent = roundedPercent * 10; //we round down to a multiple of 10.
		Analytics.trackEvent("multi_single_ratio", roundedPercent + "", "-", 1);
	}
}
