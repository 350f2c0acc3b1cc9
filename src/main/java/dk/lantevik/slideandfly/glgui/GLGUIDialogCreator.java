package dk.lantevik.slideandfly.glgui;

import core.Analytics;
import game.DialogBuilder;
import core.EarnMoreListener;
import core.ExitToMainListener;
import core.GuiDialog;
import core.HelpSlidesListener;
import core.LevelProgression;
import core.PlayRealGameListener;
import core.PlayTutorialAgainListener;
import core.PreferenceStore;
import core.PurchaseDiamondsDialog;
import core.RateGameListener;
import core.RestartGameListener;
import game.ScreenManager;
import core.SpecialOfferDialogs;
import core.TutorialListener;
import core.UnlockLevelListener;
import core.VisitMarketListener;

public class GLGUIDialogCreator {

	/**
	 * Builds the dialog for the given kind. Both purchase-diamonds kinds return their own dialog
	 * and never touch the builder. Every other kind fills the builder and falls through to
	 * build(). A null argument throws when the switch runs.
	 */
	public static GuiDialog createDialog(Dialogs dialog) {
		ScreenManager instance = ScreenManager.getInstance();
		final DialogBuilder builder = new DialogBuilder();
		switch (dialog) {
		case TUTORIAL_ENDED_DIALOG:
			builder.setTitle("Tutorial Completed");
			builder.setMessage("Would you like to play another tutorial game or play a real game?");
			builder.setAcceptButton("Tutorial", new PlayTutorialAgainListener(instance));
			builder.setLaterButton("Real Game", new PlayRealGameListener(instance));
			builder.setDimBackground(false);
			break;
		case SPECIAL_OFFER_DIALOG:
			SpecialOfferDialogs.populate(builder);
			break;
		case GO_TO_MAIN_DIALOG:
			builder.setTitle("Exit to Main?");
			builder.setMessage("Exit to main menu? Current game will be lost.");
			builder.setAcceptButton("Exit", new ExitToMainListener());
			builder.setLaterButton("Cancel", null);
			break;
		case RESTART_GAME_DIALOG:
			builder.setTitle("Restart game?");
			builder.setMessage("Current game will be lost on restart.");
			builder.setAcceptButton("Restart", new RestartGameListener(instance));
			builder.setLaterButton("Cancel", null);
			break;
		case CHOOSE_HELP_DIALOG:
			builder.setTitle("Help Menu");
			builder.setMessage("Would you like to view the help slides or play the tutorial game?");
			builder.setLaterButton("Back", null);
			builder.setCancelButton("Slides", new HelpSlidesListener(instance));
			builder.setAcceptButton("Tutorial", new TutorialListener(instance));
			break;
		case UNLOCK_ONE_LEVEL_DIALOG:
			builder.setTitle("Unlock Next Level");
			builder.setAcceptButton("Unlock", new UnlockLevelListener());
			builder.setLaterButton("Close", null);
			// The cost is read once, when the dialog is created. The message does not update if
			// the cost changes while the dialog is open.
			builder.setMessage("Cost is " + LevelProgression.getUnlockCost() + " diamonds.");
			break;
		case RATE_THE_GAME_DIALOG:
			builder.setTitle("Rate the Game?");
			builder.setMessage("If you think this is a 5 star game please consider helping us out by rating it on the market. Ratings and reviews help spreading the word and encourages us to keep working on the game.");
			builder.setAcceptButton("Rate", new RateGameListener());
			builder.setLaterButton("No thanks", null);
			break;
		case UNLOCK_GAME_DIALOG:
			builder.setTitle("Upgrade Game");
			builder.setMessage("The full game contains all levels and no ads. Progress is transferred via Google+ sign in. Thanks for supporting us!");
			builder.setAcceptButton("Visit Market", new VisitMarketListener());
			builder.setLaterButton("No Thanks", null);
			break;

		case CANNOT_AFFORD_TO_UNLOCK_ONE_LEVEL_DIALOG:
			// This event fires every time the dialog is created, whether or not it is shown.
			Analytics.trackEvent("tapjoy_related", "cannot_afford_unlock_dialog", "", 1L);
			builder.setTitle("Cannot Afford");
			builder.setMessage("You do not have enough diamonds.");
			builder.setAcceptButton("Earn More", new EarnMoreListener());
			builder.setLaterButton("Close", null);
			break;

		case DIALOG_PURCHASE_DIAMONDS:
			return new PurchaseDiamondsDialog(false);
		case DIALOG_PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD:
			return new PurchaseDiamondsDialog(true);
		}
		return builder.build();
	}

	public static boolean shouldShowRateDialog() {
		// The key is read from the non-backup store even though the variable is named backupStore.
		// It defaults to 1 when nothing is stored.
		final PreferenceStore backupStore = PreferenceStore.getNonBackupStore();
		final int numberOfGamesPlayed = backupStore.getInt("prefKeyNumberOfGamesPlayedRateTheGame", 1);
		// only due when the stored games-played counter is exactly 35
		return numberOfGamesPlayed == 35;
	}

	/**
	 * This only reads the counter and never changes it. It shows the dialog again on every call
	 * while the stored count is exactly 35.
	 */
	public static void showRateDialogIfDue() {
		if(shouldShowRateDialog()) {
			createDialog(Dialogs.RATE_THE_GAME_DIALOG).show();
		}
	}

	public enum Dialogs {
		GO_TO_MAIN_DIALOG,
		RESTART_GAME_DIALOG,
		TUTORIAL_ENDED_DIALOG,
		CHOOSE_HELP_DIALOG,
		UNLOCK_GAME_DIALOG,
		UNLOCK_ONE_LEVEL_DIALOG,
		CANNOT_AFFORD_TO_UNLOCK_ONE_LEVEL_DIALOG,
		DIALOG_PURCHASE_DIAMONDS,
		DIALOG_PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD,
		RATE_THE_GAME_DIALOG,
		SPECIAL_OFFER_DIALOG
	}

}
