/*
 * Fills a quest panel for the next level and handles its three buttons. showMenu rebuilds the list
 * from AchievementManager on every call. While quests remain it shows them with a reward line and
 * optional hint. With none left it shows either the diamond-unlock page or a highest-level
 * message. The diamond button opens an afford or confirm dialog, and subclasses define what Play
 * does.
 */
package com.valdatro.slideandflyfull.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valdatro.slideandflyfull.R;
import com.valdatro.slideandflyfull.SlideAndFlyActivity;
import com.valdatro.slideandflyfull.SlideAndFlyActivity$Dialogs;

import common.Achievement;
import common.AchievementManager;
import common.DiamondBank;
import common.DialogBuilder;
import common.EarnDiamondsListener;
import common.UnlockLevelListener;

import java.util.List;

public abstract class QuestsListSubController implements View.OnClickListener {

	// views
	private final ViewSwitcher subQuestSwitcher;

	private final LinearLayout achievementList;
	private final MasterViewSwitcher switcher;
	private final boolean showHint;
	/**
	 * True only while the diamond-unlock page is displayed; each showMenu resets it.
	 */
	private boolean showingLocked;

	private final TextView subtitleText;

	private final Button playButton;

	/**
	 * Registers this as the click listener of the market, diamond-unlock and play buttons; onClick
	 * throws for any other view.
	 */
	public QuestsListSubController(final MasterViewSwitcher switcher,
			final View root, final boolean showHint) {
		this.switcher = switcher;
		this.showHint = showHint;

		subtitleText = (TextView) root
				.findViewById(R.id.achievementsToReachNextLevelSubTitle);
		achievementList = (LinearLayout) root
				.findViewById(R.id.achievementList);
		subQuestSwitcher = (ViewSwitcher) root
				.findViewById(R.id.subQuestViewSwitcher);

		playButton = (Button) root.findViewById(R.id.btnAchievementsPlay);

		((Button) root.findViewById(R.id.btnAchievementsMarket)).setOnClickListener(this);
		((Button) root.findViewById(R.id.btnAchievementsDiamondUnlock)).setOnClickListener(this);
		((Button) root.findViewById(R.id.btnAchievementsPlay)).setOnClickListener(this);
	}

	public void showMenu(final QuestsListSubController$MenuType menuType) {
		achievementList.removeAllViews();

		final int nextLevel = AchievementManager.getNextLevel();
		List<Achievement> achievements = AchievementManager.getAchievements(nextLevel);
		final LayoutInflater inflater = switcher.activity.getLayoutInflater();
		// Indexed by list position for incomplete quests, so those must sit at positions 0 to 2.
		final int[] backupPokal = new int[] { R.drawable.pokalgrey1,
				R.drawable.pokalgrey2, R.drawable.pokalgrey3, };

		for (int i = 0; i < achievements.size(); i++) {
			Achievement data = achievements.get(i);
			addLine(inflater, data.completed ? R.drawable.pokalgold : backupPokal[i], data.text);
		}

		showingLocked = false;
		// Page 0 is the quest list; page 1 is the diamond-unlock page.
		subQuestSwitcher.setDisplayedChild(0);
		if (achievements.size() > 0) {
			subtitleText.setText("To Reach Next Level:");

			String line = AchievementManager.isHeadstartReward() ? "Reward: +5 seconds headstart"
					: "Reward: +10% score bonus";
			// At level 0 the tomorrow hint joins the reward line only when showHint is off; with
			// showHint on it gets its own line at any level.
			if (nextLevel == 0 && !showHint) {
				line += ". Hint: If you have trouble completing quests, try again tomorrow. The realms are different every day.";
			}

			// An imageId of -1 makes addLine hide the icon.
			addLine(inflater, -1, line);

			if (showHint) {
				addLine(
						inflater,
						-1,
						"Hint: If you have trouble completing quests, try again tomorrow. The realms are different every day.");
			}

		} else {
			// No quests left: offer a diamond unlock if allowed, else report the top level.
			if (AchievementManager.canUnlockWithDiamonds(nextLevel)) {
				showingLocked = true;
				subQuestSwitcher.setDisplayedChild(1);
			} else {
				subtitleText.setText("You Have Reached the Highest Level");
			}
		}

		playButton.setVisibility(menuType ==
                                 QuestsListSubController$MenuType.StartOfGameAchievementMenu ?
                                 View.VISIBLE
                                                                     : View.GONE);
	}

	/**
	 * Inflates one row into achievementList without attaching it, then adds it, sets the icon or
	 * hides it for -1, and applies the activity's typeface.
	 */
	private void addLine(final LayoutInflater inflater, final int imageId,
			final String text) {
		View line = inflater.inflate(R.layout.achievement_line,
				achievementList, false);
		achievementList.addView(line);
		ImageView image = (ImageView) line
				.findViewById(R.id.achievementLineImage);
		if (imageId != -1) {
			image.setImageResource(imageId);
		} else {
			image.setVisibility(View.GONE);
		}
		TextView textView = (TextView) line
				.findViewById(R.id.achievementLineText);
		textView.setTypeface(switcher.activity.getTypeface());
		textView.setText(text);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btnAchievementsMarket:
			switcher.activity.showDialog(SlideAndFlyActivity$Dialogs.UNLOCK_GAME_DIALOG);
			break;

		case R.id.btnAchievementsDiamondUnlock:
			// Not enough diamonds opens an Earn More dialog; otherwise a confirm dialog lets
			// UnlockLevelListener do the unlock. Example: cost 50 and 30 diamonds gives "you need
			// 50 diamonds. You only have 30."
			if (AchievementManager.getUnlockCost().intValue() > DiamondBank.getDiamonds()
					.intValue()) {
				SlideAndFlyActivity activity = switcher.activity;
				int cost = AchievementManager.getUnlockCost().intValue();
				int diamonds = DiamondBank.getDiamonds().intValue();
				DialogBuilder builder = new DialogBuilder(activity, true);
				builder.setTitle("Cannot Afford");
				builder.setMessage("To unlock next level you need " + cost
						+ " diamonds. You only have " + diamonds
						+ ".");
				builder.setPositiveButton("Earn More", new EarnDiamondsListener());
				builder.dialog.show();
			} else {
				SlideAndFlyActivity activity = switcher.activity;
				int cost = AchievementManager.getUnlockCost().intValue();
				DialogBuilder builder = new DialogBuilder(activity, true);
				builder.setTitle("Unlock Next Level");
				builder.setMessage("Unlock next level for " + cost
						+ " diamonds?");
				builder.setPositiveButton("Unlock", new UnlockLevelListener(activity));
				builder.setNegativeButton(builder.context.getResources()
						.getString(R.string.button_close),
						null);
				builder.dialog.show();
			}
			break;

		case R.id.btnAchievementsPlay:
			onPlayClicked();
			break;

		default:
			// Any other clicked view is unexpected and throws.
			throw new RuntimeException("unexcpted: " + v);
		}
	}

	/**
	 * Subclasses decide what Play does on the start-of-game menu.
	 */
	public abstract void onPlayClicked();
}
