/*
 * Shows confirmation dialogs for restarting a game or leaving to the main menu. show() takes the
 * activity held in GLRegistry and posts a DialogShower to its game controller, which later calls
 * showDialog() to fill a SlideAndFlyDialogBuilder and display it.
 */
package dk.lantevik.slideandfly.gui;

import game.DialogShower;
import game.RestartGameListener;
import game.ExitToMainMenuListener;
import game.GameOwner;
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
		
		final GameOwner owner = mMainThreadID.surfaceManager;
		SlideAndFlyDialogBuilder builder = new SlideAndFlyDialogBuilder(mMainThreadID, true);
		switch (dialogtype) {
		
			case RESTART_GAME_DIALOG:
				builder
				.setTitle("Restart game?")
				.setHelpBelow("Current game will be lost on restart.")
				.setPrimaryButton("Restart",new RestartGameListener(owner))
				.setSecondaryButton("Cancel");
				break;
			case GOTO_MAIN_MENU:
				builder.setTitle("Exit to Main?");
				builder.setHelpBelow("Exit to main menu? Current game will be lost.");
				builder.setPrimaryButton("Exit", new ExitToMainMenuListener(owner));
				builder.setSecondaryButton("Cancel");
			
				break;
				
			default: break;
		
		};
		builder.show();
	}

	public static void show(final AndroidDialogs dialogtype) {
		// The cast assumes GLRegistry.activity is a SlideAndFlyActivity; any other type throws
		// ClassCastException.
		final SlideAndFlyActivity mMainThreadID = (SlideAndFlyActivity) GLRegistry.activity;
		mMainThreadID.gameController.post(new DialogShower(dialogtype,mMainThreadID));
	}

}
