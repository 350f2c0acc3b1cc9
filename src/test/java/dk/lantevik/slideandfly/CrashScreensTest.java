/*
 * Checks the reinstall screen that the crash handler opens, in both forms that the boolean "FC"
 * extra selects. The helper starts the activity through Robolectric, reads the message of the
 * newest dialog, presses its positive button and requires the activity to finish. The one test
 * compares the two messages.
 */
package dk.lantevik.slideandfly;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import dk.lantevik.trace.ReinstallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bad-install screen the crash handler opens (it then ends the process, so it is started here as the launcher starts it). */
@RunWith(RobolectricTestRunner.class)
public class CrashScreensTest {

	/**
	 * Returns the dialog's message for the given extra and, as a side check, asserts that OK
	 * closes the screen.
	 */
	private static String reinstallMessage(boolean forceClosed) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReinstallActivity.class).putExtra("FC", forceClosed);
		// setup() runs create, start and resume, so the dialog is already showing when it is
		// looked up next.
		ReinstallActivity screen = Robolectric.buildActivity(ReinstallActivity.class, intent).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is read before the click, while the dialog is still the one just shown.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted, so isFinishing is checked after
		// that work.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		return message;
	}

	@Test
	public void theBadInstallScreenTellsOfTheForceCloseOnlyAfterOneAndOkClosesIt() {
		// With FC set, the message tells of a force close. Without it, it only warns and advises
		// what to do if one happens, including an uninstall.
		assertTrue(reinstallMessage(true).contains("The game force closed. If it keeps happening"));
		String warning = reinstallMessage(false);
		assertFalse(warning.contains("force closed"));
		assertTrue(warning.contains("If the game force closes"));
		assertTrue(warning.contains("if that does not help then uninstall"));
	}
}
