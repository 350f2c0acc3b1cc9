/*
 * Defers a dialog: holds it with its activity, and run passes both to
 * AndroidDialogCreator.showDialog on whatever thread executes the Runnable.
 */
package game;

import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.gui.AndroidDialogCreator;
import dk.lantevik.slideandfly.gui.AndroidDialogCreator.AndroidDialogs;

public final class DialogShower implements Runnable {
	final SlideAndFlyActivity activity;
	final AndroidDialogs dialog;

	public DialogShower(AndroidDialogs d, SlideAndFlyActivity a) {
		dialog = d;
		activity = a;
	}

	@Override
	public void run() {
		AndroidDialogCreator.showDialog(dialog, activity);
	}
}
