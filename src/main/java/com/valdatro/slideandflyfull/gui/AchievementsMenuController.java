/*
 * Drives the achievements screen: setData takes a State, fills the quests list and the headstart,
 * bonus and rank views, and stores the state that continueMenu later acts on. Any tap on the view
 * or its button, and any key other than the d-pad ones, ends up in continueMenu. It plays the
 * click sound and then either records that the start-of-game screen was seen and advances, or goes
 * back.
 */
package com.valdatro.slideandflyfull.gui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;

import core.AchievementManager;
import core.AchievementsQuestsList;
import core.MenuController;
import core.SoundPlayer;

import dk.lantevik.resources.SettingsHolder;

public final class AchievementsMenuController extends MenuController
{
	private final QuestsListSubController questsList;
	private final TextView multiplierText;
	private final TextView percentText;
	private final TextView rankText;
	private final Button tapToContinueButton;
	private final ImageView achievementImage;
	private final MasterViewSwitcher switcher;

	private State state;

	public AchievementsMenuController(final MasterViewSwitcher viewSwitcher, final View mainMenuView)
	{
		if (mainMenuView == null)
			throw new IllegalStateException("view null");
		this.switcher = viewSwitcher;
		this.multiplierText = (TextView)mainMenuView.findViewById(R.id.achievementsMultiplier);
		this.percentText = (TextView)mainMenuView.findViewById(R.id.achievementsPercent);
		this.rankText = (TextView)mainMenuView.findViewById(R.id.achievementsRank);
		this.tapToContinueButton = (Button)mainMenuView.findViewById(R.id.achievementsTapToContinueText);
		this.tapToContinueButton.setOnClickListener(this);
		// Registering on the whole view makes a tap anywhere continue, not only a tap on the
		// button.
		mainMenuView.setOnClickListener(this);
		this.achievementImage = (ImageView)mainMenuView.findViewById(R.id.achievementsImage);
		this.questsList = new AchievementsQuestsList(this, viewSwitcher, mainMenuView, false);
	}

	@Override
	public void onClick(final View v)
	{
		continueMenu();
	}

	public void continueMenu()
	{
		SoundPlayer.play(SoundPlayer.menuClick);
		// state is assigned only by setData; a click before it has run switches on null and
		// throws.
		switch (this.state)
		{
			case StartOfGameSpam:
			{
				SettingsHolder.getDefaultPrefs().setInt("prefKeySpamAchievements", 1);
				this.switcher.showNextScreen();
				break;
			}
			case AchievementsMenu:
				this.onBack();
				break;
			default:
				break;
		}
	}

	@Override
	public void setData(final Object data)
	{
		if (data == null)
			throw new RuntimeException("it was null");
		this.state = (State)data;
		// StartOfGameSpam selects the start-of-game list layout; the other state uses the normal
		// achievements list.
		this.questsList.showMenu(this.state == State.StartOfGameSpam ? QuestsListSubController.MenuType.StartOfGameAchievementMenu : QuestsListSubController.MenuType.AchievementMenu);
		this.multiplierText.setText(AchievementManager.getHeadstartSeconds() + " Seconds\nHeadstart");
		final int pct = AchievementManager.getBonusPercent();
		if (pct > 0)
		{
			// 0 and 8 are View.VISIBLE and View.GONE, so a zero bonus hides the line without
			// leaving empty space.
			this.percentText.setVisibility(0);
			this.percentText.setText(pct + "% Bonus");
		}
		else
		{
			this.percentText.setVisibility(8);
		}
		this.rankText.setText(AchievementManager.getRankName());
		this.achievementImage.setImageResource(AchievementManager.getRankImage());
	}

	@Override
	public void requestDefaultFocus()
	{
		this.tapToContinueButton.requestFocus();
	}

	@Override
	public boolean onBack()
	{
		this.switcher.goBack();
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode)
	{
		// d-pad keys (19..22) keep their navigation; any other key continues
		if (keyCode == 20 || keyCode == 21 || keyCode == 22 || keyCode == 19)
		{
			return super.onKeyDown(keyCode);
		}
		// Returning true marks the key as handled after continuing.
		this.continueMenu();
		return true;
	}

	public enum State
	{
		StartOfGameSpam,
		AchievementsMenu;
	}
}
