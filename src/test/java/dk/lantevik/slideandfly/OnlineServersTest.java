/*
 * Runs the whole app against local servers that answer both HTTP and the time protocol on one
 * port. It covers the message of the day, version expiry, highscores, the time sync and crash
 * upload. The static helpers, which SettingsTest also uses, start the servers, set the system
 * properties that point the game at them, and reset the static singletons so each test begins as a
 * new process. Others drive host frames until a condition holds and find alert dialogs by owning
 * activity and title. Each test starts the servers before it and stops the app and the servers
 * after it.
 */
package dk.lantevik.slideandfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.trace.ExceptionHandlerService;
import dk.lantevik.views.GameEventActivity;

import game.CrashReporter2;
import game.DeviceInfo;
import game.HighscoreCache;
import game.HighscoreEntry;
import game.HttpUtil;
import game.OnlineProperties;
import game.NtpTimeSync;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.LocalServers;

/** The game's own servers and the time server, run from the start against the local replacements. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServersTest {

	/**
	 * Started anew for each test in setUp and stopped in tearDown.
	 */
	private LocalServers servers;

	/** Starts the replacements on a free port and points the game at them, as a new process would see them. */
	static LocalServers startServers() throws Exception {
		// Port 0 leaves the choice of port to the server, so the real port is read back from it
		// for every property below.
		LocalServers servers = LocalServers.start(0);
		System.setProperty("game.servers", "http://127.0.0.1:" + servers.port());
		System.setProperty("ntp.host", "127.0.0.1");
		// The time server shares the HTTP port; only the host and port properties tell the game
		// where to find it.
		System.setProperty("ntp.port", "" + servers.port());
		// Runs after the properties are set, so singletons rebuilt by the next start see the local
		// addresses.
		freshProcess();
		return servers;
	}

	/**
	 * Drops what the process keeps between activities (besides what `AppStart.freshProcess` drops:
	 * online properties, cached lists, the crash handler) and starts it anew, as a new process would.
	 */
	static void freshProcess() throws Exception {
		// These singletons outlive an activity in one JVM; nulling them makes the next start build
		// fresh ones from the current properties.
		clear(OnlineProperties.class, "instance");
		clear(HighscoreCache.class, "instance");
		clear(CrashReporter2.class, "exceptionHandler");
		// Removes the crash handler installed by an earlier start, so the next start installs its
		// own.
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppStart.freshProcess();
	}

	/**
	 * Sets a static field to null through reflection; passing a null owner works only for static
	 * fields.
	 */
	private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static void stopServers(LocalServers servers) {
		// Clears the properties too, so a later test that starts no servers does not reach a
		// stopped one.
		servers.stop();
		System.clearProperty("game.servers");
		System.clearProperty("ntp.host");
		System.clearProperty("ntp.port");
	}

	/** Starts the app and runs until the main menu has replaced the loading image (a second start finds the last one's menu at once). */
	static SlideAndFlyActivity start() {
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		// Fails the test if the loading image is still visible after the wait.
		assertTrue(waitFor(activity, () -> activity.findViewById(R.id.loadingImage).getVisibility() == View.GONE));
		return activity;
	}

	/** Runs host frames until the condition holds or 20 s pass. */
	static boolean waitFor(SlideAndFlyActivity activity, BooleanSupplier condition) {
		// t grows by 50 for each frame, so at most 400 frames run. The condition is read once more
		// after the loop, so a frame that made it true still counts.
		for (int t = 0; t < 20000 && !condition.getAsBoolean(); t += 50) {
			AppStart.frame(activity);
		}
		return condition.getAsBoolean();
	}

	/** Whether the dialog is the activity's and has the title. */
	static boolean is(Dialog dialog, Activity activity, String title) {
		Context context = dialog.getContext();
		// Dialogs usually hold the activity wrapped in one or more ContextWrappers, such as a
		// themed context. Unwrapping stops at the activity or at the first context that is not a
		// wrapper.
		while (context instanceof ContextWrapper && context != activity) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		// String.valueOf turns a null title into "null", so a dialog without a title never matches
		// a real title.
		return context == activity && dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
	}

	/** How many of the activity's alert dialogs with the title were shown. */
	static long shown(Activity activity, String title) {
		// Counts every dialog shown since the test began, dismissed ones included, so it can prove
		// that a dialog appeared exactly once.
		return ShadowDialog.getShownDialogs().stream().filter(d -> is(d, activity, title)).count();
	}

	/** The activity's alert dialog with the title that shows now. */
	static AlertDialog showing(Activity activity, String title) {
		// Only a dialog still showing qualifies. The first match in the order of showing is
		// returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && is(d, activity, title)) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	@Before
	public void setUp() throws Exception {
		servers = startServers();
	}

	@After
	public void tearDown() {
		AppStart.stop();
		stopServers(servers);
	}

	@Test
	public void theMessageOfTheDayFromThePropertiesFileShowsOnce() {
		// The properties file carries the message and its number. The test presses OK on that
		// message and then restarts the app.
		servers.serve("slideandfly.properties", "message.trial=Fly safe\nmessageNumber.trial=3\n");
		SlideAndFlyActivity activity = start();
		assertTrue(waitFor(activity, () -> shown(activity, "Message of the day") == 1));
		AlertDialog motd = showing(activity, "Message of the day");
		assertEquals("Fly safe", ((TextView) shadowOf(motd).getView().findViewById(R.id.messageOfTheDay)).getText().toString());
		motd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AppStart.stop();
		SlideAndFlyActivity again = start();
		// The second start under the same message number shows no message of the day.
		assertEquals(0, shown(again, "Message of the day"));
		// The stop's cloud save tracks its event through the stopped activity and writes no crash report.
		assertTrue(waitFor(again, () -> activity.getTracker().getSentHits().stream().anyMatch(hit -> "cloudsaveSavedGame".equals(hit.get("&ec")))));
		// A crash during the stop would have left a .stacktrace file in the app's files directory.
		assertEquals(0, activity.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length);
	}

	@Test
	public void aVersionAtItsExpiryCodeGetsTheExpiryDialogWhoseOkClosesTheGame() {
		// The expiry code equals the running release code, so this build counts as expired.
		servers.serve("slideandfly.properties", "expiredVersionCode=" + DeviceInfo.getInstance().releaseVersionCode + "\n");
		SlideAndFlyActivity activity = start();
		assertTrue(waitFor(activity, () -> shown(activity, "Version expired") == 1));
		AlertDialog expired = showing(activity, "Version expired");
		assertEquals("This version has expired. Please update the game.", shadowOf(expired).getMessage().toString());
		expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One frame lets the click's handling finish the activity before it is checked.
		AppStart.frame(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aVersionAtItsWarningCodeIsWarnedAndMayPlayOn() {
		int release = DeviceInfo.getInstance().releaseVersionCode;
		// For example, with release 40 the file reads expiredVersionCode=39 and
		// expiredVersionCodeWarning=40. The build is past the warning code but not the expiry
		// code.
		servers.serve("slideandfly.properties", "expiredVersionCode=" + (release - 1) + "\nexpiredVersionCodeWarning=" + release + "\n");
		SlideAndFlyActivity activity = start();
		assertTrue(waitFor(activity, () -> shown(activity, "Version expired") == 1));
		AlertDialog warning = showing(activity, "Version expired");
		assertEquals("This version will expire soon. Please update the game.", shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.frame(activity);
		// After a warning, OK leaves the game running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aScoreSentWithTheListComesBackRankedUnderTheEnteredNameAndWithinTheChosenRadius() throws Exception {
		// Seeds the server's list with another device's score of 9000 under the name Bo, sent
		// straight over HTTP before the app starts.
		HttpUtil.fetch(new URL("http://127.0.0.1:" + servers.port() + "/highscore/php/getHighscores.php?map=1&deviceid=other&score=9000&name=Bo&country=&city=&zipcode=&type=global"));
		SlideAndFlyActivity activity = start();
		// The player's own score, which the list request is expected to carry.
		HighscorePreferenceManager.setRankValue(5000);
		AppStart.tap(activity, "HIGHSCORES");
		// The menu tap only asks for the highscore activity; the test builds it from that intent
		// as the system would.
		HighscoreActivity highscores = Robolectric.buildActivity(HighscoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

		AlertDialog nameDialog = showing(highscores, "Enter your name");
		((EditText) shadowOf(nameDialog).getView().findViewById(R.id.username_edit)).setText("Ann");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.frame(activity);
		ListView list = highscores.findViewById(R.id.highscore_list);
		// The list gets an adapter only once the name is entered and the first answer has arrived.
		assertTrue(waitFor(activity, () -> list.getAdapter() != null));
		highscores.findViewById(R.id.btnHsRefresh).performClick();
		// The name is compared in its sanitized form, as both the request and the list entry carry
		// it.
		String name = HighscoreCache.sanitizeKey("Ann");
		// After the refresh, the list holds Bo's 9000 in first place and the player's 5000 in
		// second.
		assertTrue(waitFor(activity, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2
				&& name.equals(((HighscoreEntry) list.getAdapter().getItem(1)).name)));

		// The newest list request is the refresh, so it is the one that must carry the score and
		// name.
		Map<String, String> sent = servers.listRequests.get(servers.listRequests.size() - 1);
		assertEquals("5000", sent.get("score"));
		assertEquals(name, sent.get("name"));
		assertEquals("Bo", ((HighscoreEntry) list.getAdapter().getItem(0)).name);
		HighscoreEntry own = (HighscoreEntry) list.getAdapter().getItem(1);
		// The place label is the one-based place followed by a dot and a space.
		assertEquals("2. ", own.getPlaceLabel());
		assertEquals(5000, own.score);
		assertTrue(own.currentUser);
		// The ranks come from the server's scores too (the bundled table's top is far higher).
		assertTrue(waitFor(activity, () -> HighscorePreferenceManager.getCachedRanks(1).trim().endsWith(",9000")));

		// The radius dialog narrows the list to the player's country, where Bo is not.
		highscores.findViewById(R.id.btnHsRadius).performClick();
		Dialog radius = ShadowDialog.getLatestDialog();
		((RadioGroup) radius.findViewById(R.id.radiusDialogRadioGroup)).check(R.id.radiusDialogCountry);
		radius.findViewById(R.id.btnSlideAndFlyDialog1).performClick();
		assertTrue(waitFor(activity, () -> list.getAdapter().getCount() == 1));
		assertEquals("country", servers.listRequests.get(servers.listRequests.size() - 1).get("type"));
		assertEquals("1. ", ((HighscoreEntry) list.getAdapter().getItem(0)).getPlaceLabel());
	}

	@Test
	public void theTimeComesFromTheTimeServersClock() throws Exception {
		// Three hours, far larger than any clock drift between the JVM and the server.
		long hours3 = 3 * 3600000L;
		servers.clockOffsetMillis = hours3;
		long before = System.currentTimeMillis();
		SlideAndFlyActivity activity = start();
		// The NtpTimeSync is found among the activity's private lifecycle listeners through
		// reflection; the test fails if none is registered.
		java.lang.reflect.Field listeners = GameEventActivity.class.getDeclaredField("lifecycleListeners");
		listeners.setAccessible(true);
		NtpTimeSync sync = (NtpTimeSync) ((List<?>) listeners.get(activity)).stream().filter(l -> l instanceof NtpTimeSync).findFirst().get();
		assertTrue(waitFor(activity, sync::isSynced));
		long time = sync.getNtpTime().getTime();
		// The synced time must equal the local clock plus three hours, within one second either
		// way. For example, if before is T, the time must lie between T+3h-1s and now+3h+1s.
		assertTrue(time >= before + hours3 - 1000 && time <= System.currentTimeMillis() + hours3 + 1000);
	}

	@Test
	public void aCrashOnAnAdWorkerThreadIsWrittenUploadedAndReceivedWhileTheGamePlaysOn() throws Exception {
		SlideAndFlyActivity activity = start();
		// An uncaught exception on a thread other than the main thread, so any crash handling runs
		// without the main thread.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("ad worker broke");
		}, "AdWorker(3)");
		worker.start();
		// join returns after the uncaught-exception handler has run on that thread, so the upload
		// request exists by the next step.
		worker.join();

		// The host's part: the system starts the upload service the crash handler asked for.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The intent names the directory and the report files. The first file is the report for
		// this crash.
		File report = new File(upload.getStringExtra("filesPath"), upload.getStringArrayExtra("filesList")[0]);
		assertTrue(report.exists());
		Robolectric.buildService(ExceptionHandlerService.class, upload).create().startCommand(0, 1);
		// Success needs both that the server got a report and that the uploaded file was deleted.
		assertTrue(waitFor(activity, () -> !servers.crashReports.isEmpty() && !report.exists()));
		Map<String, String> received = servers.crashReports.get(0);
		assertEquals(activity.getPackageName(), received.get("package_name"));
		// The digit in the thread name reaches the server as X.
		assertTrue(received.get("stacktrace").contains("Thread name: 'AdWorker(X)'"));
		assertTrue(received.get("stacktrace").contains("java.lang.IllegalStateException: ad worker broke"));
		// The game keeps running after a crash on a worker thread.
		assertFalse(activity.isFinishing());
	}
}
