/*
 * Turns each Dialogs value into a ready-made dialog screen. Most cases fill one DialogBuilder with
 * a title, a message and buttons, each paired with a task or with null, and fall through to a
 * single build() at the end. The two diamond-purchase cases return a BuyDiamondsDialog directly
 * and skip the builder. The special-offer case hands the builder to SpecialOfferDialog to fill.
 * The rate-dialog helpers read a games-played counter from the non-backup preference store and
 * show the dialog only when that count equals 35.
 */
package dk.lantevik.slideandfly.glgui;

import game.AchievementLevels;
import game.Analytics;
import game.BuyDiamondsDialog;
import game.DialogBuilder;
import game.MainMenuTask;
import game.NewGameTask;
import game.OpenStoreTask;
import game.PauseGameTask;
import game.PrefsRegistry;
import game.ResetProgressTask;
import game.RestartGameTask;
import game.ScreenManager;
import game.SharedPrefsSettings;
import game.ShowScreenTask;
import game.SpecialOfferDialog;
import game.StartLoadingGameTask;
import game.TapjoyEarnTask;
import game.UiThreadTask;
import game.WheelScreen;

public class GLGUIDialogCreator {

	public static WheelScreen createDialog(Dialogs dialog) {
		ScreenManager instance = ScreenManager.getInstance();
		final DialogBuilder builder = new DialogBuilder();
		// All eleven Dialogs values have a case here; a value added without one would reach
		// build() with an empty builder.
		switch (dialog) {
		case TUTORIAL_ENDED_DIALOG:
			builder.setTitle("Tutorial Completed");
			builder.setMessage("Would you like to play another tutorial game or play a real game?");
			builder.setAcceptButton("Tutorial", new StartLoadingGameTask(instance));
			builder.setLaterButton("Real Game", new NewGameTask(instance));
			// This is the only case that calls setDimBackground; all other builder cases keep the
			// builder's default.
			builder.setDimBackground(false);
			break;
		case SPECIAL_OFFER_DIALOG:
			SpecialOfferDialog.populate(builder);
			break;
		case GO_TO_MAIN_DIALOG:
			builder.setTitle("Exit to Main?");
			builder.setMessage("Exit to main menu? Current game will be lost.");
			builder.setAcceptButton("Exit", new MainMenuTask());
			// Buttons given null get no task; only the accept button carries an action here.
			builder.setLaterButton("Cancel", null);
			break;
		case RESTART_GAME_DIALOG:
			builder.setTitle("Restart game?");
			builder.setMessage("Current game will be lost on restart.");
			builder.setAcceptButton("Restart", new RestartGameTask(instance));
			builder.setLaterButton("Cancel", null);
			break;
		case CHOOSE_HELP_DIALOG:
			builder.setTitle("Help Menu");
			builder.setMessage("Would you like to view the help slides or play the tutorial game?");
			builder.setLaterButton("Back", null);
			// The help dialog is the only one with three buttons: Back (later, no task), Slides
			// (cancel) and Tutorial (accept), each on a different builder slot.
			builder.setCancelButton("Slides", new PauseGameTask(instance));
			builder.setAcceptButton("Tutorial", new ShowScreenTask(instance));
			break;
		case UNLOCK_ONE_LEVEL_DIALOG:
			builder.setTitle("Unlock Next Level");
			builder.setAcceptButton("Unlock", new ResetProgressTask());
			builder.setLaterButton("Close", null);
			// The cost is read when the dialog is created, so the message shows the cost at that
			// moment, not when the button is pressed.
			builder.setMessage("Cost is " + AchievementLevels.getUnlockCost() + " diamonds.");
			break;
		case RATE_THE_GAME_DIALOG:
			builder.setTitle("Rate the Game?");
			builder.setMessage("If you think this is a 5 star game please consider helping us out by rating it on the market. Ratings and reviews help spreading the word and encourages us to keep working on the game.");
			builder.setAcceptButton("Rate", new UiThreadTask());
			builder.setLaterButton("No thanks", null);
			break;
		case UNLOCK_GAME_DIALOG:
			builder.setTitle("Upgrade Game");
			builder.setMessage("The full game contains all levels and no ads. Progress is transferred via Google+ sign in. Thanks for supporting us!");
			builder.setAcceptButton("Visit Market", new OpenStoreTask());
			builder.setLaterButton("No Thanks", null);
			break;

		case CANNOT_AFFORD_TO_UNLOCK_ONE_LEVEL_DIALOG:
			// The event is tracked every time this dialog is created, before it is shown, with an
			// empty label and a value of 1.
			Analytics.trackEvent("tapjoy_related", "cannot_afford_unlock_dialog", "", 1L);
			builder.setTitle("Cannot Afford");
			builder.setMessage("You do not have enough diamonds.");
			builder.setAcceptButton("Earn More", new TapjoyEarnTask());
			builder.setLaterButton("Close", null);
			break;

		case DIALOG_PURCHASE_DIAMONDS:
			// The true argument marks the variant reached because the player could not afford
			// something; the builder made above is discarded in both purchase cases.
			return new BuyDiamondsDialog(false);
		case DIALOG_PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD:
			return new BuyDiamondsDialog(true);
		}
		return builder.build();
	}

	public static boolean shouldShowRateDialog() {
		final SharedPrefsSettings backupStore = PrefsRegistry.getNonBackupStore();
		// Defaults to 1 when the key is absent, so a store that has never recorded a count is not
		// due.
		final int numberOfGamesPlayed = backupStore.getInt2("prefKeyNumberOfGamesPlayedRateTheGame", 1);
		// only due when the stored games-played counter is exactly 35
		return numberOfGamesPlayed == 35;
	}

	public static void showRateDialogIfDue() {
		if(shouldShowRateDialog()) {
			// Builds and shows the dialog directly with show(), unlike callers that go through
			// ScreenManager.setOverlay.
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
