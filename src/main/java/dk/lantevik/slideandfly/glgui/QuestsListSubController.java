/*
 * Builds panel contents for the current achievement level from one of three cases. If the level
 * has quests, it shows a reward line and one trophy row per quest. If the level has none and is
 * locked, it shows an unlock offer. Otherwise it shows a highest-level message. Buttons in the
 * unlock offer report the integer ids 1 to 3 to onSelect. The first two open unlock dialogs
 * through the ScreenManager, after comparing diamond cost with balance for the second. menuType
 * decides where the hint appears and whether the third button is added.
 */
package dk.lantevik.slideandfly.glgui;

import game.Achievement;
import game.AchievementLevels;
import game.ContainerWidget;
import game.DiamondPotionManager;
import game.ImageWidget;
import game.QuestListRow;
import game.ScreenManager;
import game.Selectable;
import game.TextWidget;
import game.WrappedText;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator.Dialogs;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

import java.util.List;

/**
 * Shows the current level's quests, an unlock offer if the level is locked, or a top-level
 * message. Subclasses supply initialize, run by Play.
 */
public abstract class QuestsListSubController extends ContainerWidget implements Selectable {
	/**
	 * Layout constants shared by every instance. The width values are passed as the third
	 * WrappedText argument.
	 */
	private static TextSize bodyTextSize = TextSize.Medium;
	private static TextSize titleTextSize = TextSize.XL;
	private static int sectionGap = 10;
	private static int buttonSize = 15;
	private static int textWidth = 48;
	private static int unlockTextWidth = 43;
	private static int rowSpacing = 5;
	private static int finalTextWidth = 25;
	private static String headstartReward = "Reward: +5 seconds headstart";
	private static String scoreBonusReward = "Reward: +10% score bonus";
	private static String hint = "Hint: If you have trouble completing quests, try again tomorrow. The realms are different every day.";

	/**
	 * Reset to false at the start of buildContents and set true only when the unlock branch is
	 * taken.
	 */
	private boolean showingUnlock;
	/**
	 * Assigned in buildContents, so onSelect depends on buildContents having run; the constructor
	 * ensures this.
	 */
	private ScreenManager uiController;
	private final boolean isPauseMenu;
	MenuType menuType;
	

	public static int getRowSpacing() {
		return rowSpacing;
	}

	public static TextSize getBodyTextSize() {
		return bodyTextSize;
	}

	public static int getUnlockTextWidth() {
		return unlockTextWidth;
	}

	public QuestsListSubController(MenuType questsMenuType) {
		super(false);
		// Must be set before buildContents, which reads both isPauseMenu and menuType.
		isPauseMenu = questsMenuType == MenuType.PauseMenu;
		this.menuType = questsMenuType;
		buildContents();
	}

	/**
	 * Only adds children and never removes existing ones itself.
	 */
	public void buildContents() {
		uiController = ScreenManager.getInstance();
		int level = AchievementLevels.getCurrentLevel();
		List<Achievement> achievements = AchievementLevels.getLevelAchievements(level);
		// A quest that is not unlocked at index i uses pokals[i], so only indices 0 to 2 have a
		// grey trophy. Unlocked quests use the gold trophy.
		ScaledBitmapDefinitions.Drawable[] pokals = new ScaledBitmapDefinitions.Drawable[] {
				ScaledBitmapDefinitions.Drawable.pokalGrey1,
				ScaledBitmapDefinitions.Drawable.pokalGrey2, 
				ScaledBitmapDefinitions.Drawable.pokalGrey3, 
				};
		showingUnlock = false;
		if (achievements.size() > 0) {
			String reward;
			// The last level of a tier rewards a headstart; other levels reward a score bonus.
			if (AchievementLevels.isLastLevelOfTier()) {
				reward = headstartReward;
			} else {
				reward = scoreBonusReward;
			}
			// On level 0 outside the pause menu, the hint is appended to the reward line. For
			// example, the result reads "Reward: +10% score bonus. Hint: ...". The pause menu
			// instead shows the hint as a separate line before the reward, on every level.
			if (level == 0 && !isPauseMenu)
				reward += ". " + hint;
			if (isPauseMenu)
				addChild(new WrappedText(hint, GLRegistry.getTextSize(bodyTextSize), textWidth));
			addChild(new WrappedText(reward, GLRegistry.getTextSize(bodyTextSize), textWidth));
			// Rows are added from the last quest to the first, with the heading added after them.
			for (int i = achievements.size() - 1; i >= 0; i--) {
				Achievement achievement = achievements.get(i);

				addChild(new QuestListRow(this, achievement.isUnlocked() ? 
						ScaledBitmapDefinitions.Drawable.pokalGold : pokals[i], achievement.title));
			}
			
			addChild(new TextWidget("To Reach Next Level:", GLRegistry.getTextSize(titleTextSize)));
			

		} else if (AchievementLevels.isLevelLocked(level)) {
			showingUnlock  = true;
			ContainerWidget buttons = new ContainerWidget(true);
			ImageWidget unlockAll = new ImageWidget(Drawable.buttonUnlock);
			ImageWidget unlockOne = 
					new ImageWidget(Drawable.buttonUnlockOneWithDiamonds);
			unlockOne.rightMargin = unlockOne.leftMargin = unlockAll.rightMargin = unlockAll.leftMargin = buttonSize;
			buttons.addChild(unlockAll);
			buttons.addChild(unlockOne);
			// These ids, together with 3 below, must match the cases in onSelect.
			unlockAll.setListener(this, 1);
			unlockOne.setListener(this, 2);
			// Play is offered only on the start-of-game menu; onSelect id 3 reaches initialize only
			// from there.
			if (menuType == MenuType.StartOfGameAchievementMenu){
				ImageWidget playButton = new ImageWidget(Drawable.buttonPlay);
				playButton.rightMargin = playButton.leftMargin = buttonSize;
				buttons.addChild(playButton);
				playButton.setListener(this, 3);
			}
			buttons.topMargin = sectionGap;
			WrappedText text = new WrappedText("You can keep playing. But to get the rest of the quests you must either unlock all levels and become ad free by upgrading to the full version or unlock next level using diamonds.",
					GLRegistry.getTextSize(bodyTextSize),
					unlockTextWidth + 3);
			TextWidget mid = new TextWidget("Unlock more Levels",
					GLRegistry.getTextSize(titleTextSize));
			ContainerWidget textContainer = new ContainerWidget(false);
			textContainer.addChild(text);
			textContainer.addChild(mid); 
			textContainer.alignLeft();
			addChild(buttons);
			addChild(textContainer);
			alignCenter();
		} else {
			addChild(new WrappedText("You Have Reached the Highest Level!",
					GLRegistry.getTextSize(titleTextSize), finalTextWidth));
		}
	}

	public abstract void initialize();

	@Override
	public void onSelect(int buttonId) {
		// Ids other than 1 to 3 are ignored.
		switch(buttonId) {
		case 1:
			uiController.showDialog(Dialogs.UNLOCK_GAME_DIALOG);
			break;
		case 2:
			// A cost equal to the balance counts as affordable; only a higher cost shows the
			// cannot-afford dialog.
			if(AchievementLevels.getUnlockCost().getValue() > DiamondPotionManager.getDiamonds().getValue()) {
				uiController.showDialog(Dialogs.CANNOT_AFFORD_TO_UNLOCK_ONE_LEVEL_DIALOG);
			}
			else {
				uiController.showDialog(Dialogs.UNLOCK_ONE_LEVEL_DIALOG);
			}
			break;
		case 3:
			initialize();
			break;
		}
	}

	public enum MenuType {PauseMenu, AchievementMenu, StartOfGameAchievementMenu}
}
