package dk.lantevik.slideandfly.gui;

import game.ShowDialogRunnable;
import game.RestartGameListener;
import game.ExitToMainMenuListener;
import game.GameController;
import game.SlideAndFlyDialogBuilder;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;

public class AndroidDialogCreator {

	public enum AndroidDialogs {
		RESTART_GAME_DIALOG, GOTO_MAIN_MENU;
	}

	public static void showDialog(AndroidDialogs dialogtype,
			SlideAndFlyActivity mMainThreadID) {
		// Invoked by the runnable that show() posts to the game controller
		
		final GameController gameHost = mMainThreadID.gameController;
		SlideAndFlyDialogBuilder builder = new SlideAndFlyDialogBuilder(mMainThreadID, true);
		switch (dialogtype) {
		
			case RESTART_GAME_DIALOG:
				builder
				.setTitle("Restart game?")
				.setHelpBelow("Current game will be lost on restart.")
				.setPrimaryButton("Restart",new RestartGameListener(gameHost))
				.setRightButton("Cancel")
				.show();
				break;
			case GOTO_MAIN_MENU:
				// This branch only configures the builder. The show() call after the switch is
				// what displays this dialog.
				builder.setTitle("Exit to Main?");
				builder.setHelpBelow("Exit to main menu? Current game will be lost.");
				builder.setPrimaryButton("Exit", new ExitToMainMenuListener(gameHost));
				builder.setRightButton("Cancel");
			
				break;
				
			default: break;
		
		};
		builder.show();
	}

	/**
	 * Requires GLRegistry.activity to be a SlideAndFlyActivity, or the cast throws
	 * ClassCastException. The dialog is built by the runnable posted to the game controller, not
	 * here.
	 */
	public static void show(final AndroidDialogs dialogtype) {
		final SlideAndFlyActivity mMainThreadID = (SlideAndFlyActivity) GLRegistry.activity;
		mMainThreadID.gameController.post(new ShowDialogRunnable(dialogtype,mMainThreadID));
	}

}
