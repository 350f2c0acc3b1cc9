/*
 * Shows the single-player score breakdown as three side-by-side columns: labels, multiplier
 * figures and values. Every row adds exactly one entry to each column, using blank text where
 * needed, so the rows stay aligned. The panel compares the score with the stored best and saves it
 * when it is not lower. On devices without a touchscreen it also posts the score for submission.
 */
package game;

import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glgui.UiEventCode;

public class SinglePlayerScorePanel extends ContainerWidget {
	private static TextSize mediumTextStyle = TextSize.Medium;
	private static TextSize largeTextStyle = TextSize.Large;

	public SinglePlayerScorePanel(Object argument) {
		super(true); // organize as columns
		// The argument must be a MatchResult; any other type throws ClassCastException.
		MatchResult endGame = (MatchResult) argument;
		PlayerState playerState = endGame.gamePlay;
		
		ContainerWidget labels = new ContainerWidget(false);
		ContainerWidget figures = new ContainerWidget(false);
		labels.rightInset = figures.rightInset = SinglePlayerGameOverScreen.rowSpacing;
		figures.alignCenter();
		
		ContainerWidget values = new ContainerWidget(false);
		values.rightInset = SinglePlayerGameOverScreen.rowHeight;
		values.alignRight();

		int score = playerState.getScoreWithBonus();
		int topScore = HighscorePreferenceManager.getCurrentRank();
		
		
		TextWidget scoreLabel = new TextWidget("" + score, GLRegistry.getTextSize(largeTextStyle));
		TextWidget labelTotal = new TextWidget("Total Score", GLRegistry.getTextSize(largeTextStyle));
		
		// The comparison is strict, so a tie counts as a new highscore. For example, a stored 5000
		// and a score of 5000 take the else branch and store 5000 again.
		if (topScore > score) {   // All time best score
			values.addText("" + topScore, GLRegistry.getTextSize(mediumTextStyle));
			figures.addText(" ", GLRegistry.getTextSize(mediumTextStyle));
			labels.addText("Your all time best score", GLRegistry.getTextSize(mediumTextStyle));
		}
		else {                    // Current score is All time best
			HighscorePreferenceManager.setRankValue(score);
			TextWidget allTimeScore = new TextWidget("New local highscore!", GLRegistry.getTextSize(mediumTextStyle));
			allTimeScore.color = -256;
			labels.addChild(allTimeScore);
			scoreLabel.color = -256;
			labelTotal.color = -256;
			// Blank entries keep the figures and values columns level with the one-row label.
			figures.addText(" ", GLRegistry.getTextSize(mediumTextStyle));
			values.addText(" ", GLRegistry.getTextSize(mediumTextStyle));
		}
		labels.addChild(labelTotal);
		figures.addText(" ", GLRegistry.getTextSize(largeTextStyle));
		values.addChild(scoreLabel);
		
		// The score is posted only on devices without a touchscreen.
		if(!DeviceUtils.hasTouchscreen(GLRegistry.activity)) {
			IntPayload payload = new IntPayload();
			payload.value = score;
			GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.SINGLEPLAYER_SUBMIT_SCORE, payload);
		}

		int multiplier = playerState.getMultiplier();
		if (multiplier != 0) {
			labels.addText("Bonus", GLRegistry.getTextSize(mediumTextStyle));
			figures.addText(multiplier + "%", GLRegistry.getTextSize(mediumTextStyle));
			// The value is the multiplier percent of total distance, using integer division. For
			// example, 15% of 2030 is 30450 / 100 = 304.
			values.addText("" + (multiplier * playerState.getTotalDistance() / 100), GLRegistry.getTextSize(mediumTextStyle));
		}
		
		labels.addText("Fire mode exta points", GLRegistry.getTextSize(mediumTextStyle));
		figures.addText(" ", GLRegistry.getTextSize(mediumTextStyle));
		values.addText("" + playerState.getBonusDistance(), GLRegistry.getTextSize(mediumTextStyle));

		labels.addText("Diamonds", GLRegistry.getTextSize(mediumTextStyle));
		// Each figure pairs a count with its per-item points. For example, 7 diamonds show "7x10"
		// and 70.
		figures.addText((playerState.getStealthCount()) + "x10", GLRegistry.getTextSize(mediumTextStyle));
		values.addText("" + 10 * playerState.getStealthCount(), GLRegistry.getTextSize(mediumTextStyle));

		labels.addText("SkyFlys", GLRegistry.getTextSize(mediumTextStyle));
		figures.addText((playerState.getSpeedVials()) + "x75", GLRegistry.getTextSize(mediumTextStyle));
		values.addText("" + 75 * playerState.getSpeedVials(), GLRegistry.getTextSize(mediumTextStyle));

		labels.addText("Swooshes", GLRegistry.getTextSize(mediumTextStyle));
		figures.addText((playerState.getSwooshCount()) + "x20", GLRegistry.getTextSize(mediumTextStyle));
		values.addText("" + 20 * playerState.getSwooshCount(), GLRegistry.getTextSize(mediumTextStyle));
		
		labels.addText("Distance traveled", GLRegistry.getTextSize(mediumTextStyle));
		figures.addText(" ", GLRegistry.getTextSize(mediumTextStyle));
		values.addText("" + playerState.getDistance(), GLRegistry.getTextSize(mediumTextStyle));

		addChild(labels);
		addChild(figures);
		addChild(values);
	}
}
