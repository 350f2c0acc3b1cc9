package dk.lantevik.slideandfly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import dk.lantevik.opengl.ContextParameters;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;

import game.CloudSaveUtil;
import game.DecoderHolder;
import game.GameGlobals;
import game.PrefsRegistry;
import game.ScreenManager;
import game.SimplerAsyncTask;
import game.TextWidget;
import game.UiObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;

/**
 * The host's part of a start: builds the launcher activity through the app's own Application and
 * lifecycle, gives the GL view its surface, lets the GL thread run frames and the main looper's
 * clock move, and prints what the screen shows. Run it with `mvn -B -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static ActivityController<SlideAndFlyActivity> controller;

	/** Starts the app as a touch device and runs until the screen manager shows a screen of the given type. */
	public static SlideAndFlyActivity start(Class<? extends GLGUIScreen> until) {
		return start(until, true);
	}

	/** The same on a device with or without a touchscreen (without one, as a TV: touch mode off too). */
	public static SlideAndFlyActivity start(Class<? extends GLGUIScreen> until, boolean touchscreen) {
		if (Boolean.getBoolean("app.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, touchscreen);
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(touchscreen);
		controller = Robolectric.buildActivity(SlideAndFlyActivity.class).setup();
		SlideAndFlyActivity activity = controller.get();
		GLSurfaceView surface = (GLSurfaceView) activity.surfaceManager.getGlSurface();
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
		System.out.println(describe(activity));
		runUntil(activity, until, 30000);
		return activity;
	}

	/**
	 * Closes the activity as the system would; its GL thread ends when the view leaves the window.
	 * The cloud save (or load) it left on a thread of its own ends here, as in a process that lives
	 * on, before a test drops what the process keeps.
	 */
	public static void stop() {
		controller.pause().stop().destroy();
		try {
			java.lang.reflect.Field task = CloudSaveUtil.class.getDeclaredField("loadTask");
			task.setAccessible(true);
			SimplerAsyncTask<?, ?> save = (SimplerAsyncTask<?, ?>) task.get(CloudSaveUtil.getInstance());
			if (save != null) {
				save.getResult();
			}
		} catch (ReflectiveOperationException | InterruptedException | java.util.concurrent.ExecutionException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The host's part of a new process, before a test's start: each test begins as a new player's
	 * new process would, whatever tests ran before it in this JVM.
	 */
	public static void freshProcess() throws ReflectiveOperationException, InterruptedException {
		forgetProcess();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * Drops what a process keeps in memory (the stores, the world, the stand-in's saved games), so
	 * the next start begins anew. The last activity's GL and next-realm threads end first.
	 */
	public static void forgetProcess() throws ReflectiveOperationException, InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("GLThread") || thread.getName().startsWith("NextRealm")) {
				thread.join(5000);
			}
		}
		for (Field held : Games.class.getDeclaredFields()) {
			if (Modifier.isStatic(held.getModifiers()) && !held.getType().isPrimitive()) {
				held.setAccessible(true);
				Object games = held.get(null);
				for (Field saved : games == null ? new Field[0] : games.getClass().getDeclaredFields()) {
					if (Map.class.isAssignableFrom(saved.getType()) && !Modifier.isStatic(saved.getModifiers())) {
						saved.setAccessible(true);
						((Map<?, ?>) saved.get(games)).clear();
					}
				}
			}
		}
		for (String field : new String[] {"defaultStore", "backupStore", "nonBackupStore"}) {
			Field store = PrefsRegistry.class.getDeclaredField(field);
			store.setAccessible(true);
			store.set(null, null);
		}
		Field prefs = DecoderHolder.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
		GameGlobals.previousIsland = null;
		GameGlobals.currentScreen = null;
	}

	/**
	 * The host's part while an activity that the app started covers it: the app's activity pauses
	 * under it, the player presses Back on it, and the app's activity resumes as it closes.
	 */
	public static void backFrom(Intent started, Class<? extends Activity> type) {
		controller.pause();
		ActivityController<? extends Activity> other = Robolectric.buildActivity(type, started).setup();
		other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (!other.get().isFinishing()) {
			throw new AssertionError(type.getSimpleName() + " stays open after Back");
		}
		other.pause();
		controller.resume();
		other.stop().destroy();
	}

	/** Draws the window as the host would and moves the clocks on, until the screen (or the dialog over it) shows or the time is up. */
	public static boolean runUntil(SlideAndFlyActivity activity, Class<? extends GLGUIScreen> until, int ms) {
		for (int t = 0; t < ms; t += 50) {
			frame(activity);
			ScreenManager screens = ScreenManager.getInstance();
			if (screens != null && (until.isInstance(screens.getCurrentScreen()) || until.isInstance(overlay()))) {
				return true;
			}
		}
		return false;
	}

	/** One step of the host: the window is drawn, 50 ms pass on the main looper and on the GL thread. */
	public static void frame(SlideAndFlyActivity activity) {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The GL overlay (a dialog on top of the screen), or null. */
	public static GLGUIScreen overlay() {
		try {
			java.lang.reflect.Field field = ScreenManager.class.getDeclaredField("overlay");
			field.setAccessible(true);
			return (GLGUIScreen) field.get(ScreenManager.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The button with the given label on the overlay, or else on the screen. */
	public static UiObject button(String label) {
		GLGUIScreen top = overlay() != null ? overlay() : ScreenManager.getInstance().getCurrentScreen();
		for (UiObject button : top.getListenedChildren()) {
			if (label.equals(label(button))) {
				return button;
			}
		}
		throw new AssertionError("no button " + label + " on " + top.getClass().getSimpleName());
	}

	/** A player's tap at the middle of a GL button, through the activity's window, then a few frames. */
	public static void tap(SlideAndFlyActivity activity, String label) {
		UiObject button = button(label);
		ContextParameters view = GLRegistry.contextParameters;
		float x = (button.getX() + button.getWidth() / 2) * view.scale;
		float y = view.longSide - (button.getY() + button.getHeight() / 2) * view.scale;
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		frame(activity);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		for (int i = 0; i < 4; i++) {
			frame(activity);
		}
	}

	/** One touch event at window pixels (x, y). */
	public static void touch(SlideAndFlyActivity activity, int action, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** What the screen shows: the GL screen and overlay with their buttons, the visible views and any dialog. */
	public static String describe(SlideAndFlyActivity activity) {
		StringBuilder out = new StringBuilder();
		ScreenManager screens = ScreenManager.getInstance();
		GLGUIScreen screen = screens == null ? null : screens.getCurrentScreen();
		out.append("GL screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
		GLGUIScreen overlay = screens == null ? null : overlay();
		if (overlay != null) {
			out.append("GL overlay: ").append(overlay.getClass().getSimpleName()).append('\n');
			screen = overlay;
		}
		if (screen != null) {
			for (UiObject button : screen.getListenedChildren()) {
				ContextParameters view = GLRegistry.contextParameters;
				out.append(String.format("  button %-14s at (%.0f, %.0f) %.0fx%.0f on the view%n", label(button),
						button.getX() * view.scale, view.longSide - (button.getY() + button.getHeight()) * view.scale,
						button.getWidth() * view.scale, button.getHeight() * view.scale));
			}
		}
		out.append("Views:\n");
		views(activity.getWindow().getDecorView(), "  ", out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("Dialog:\n");
			views(dialog.getWindow().getDecorView(), "  ", out);
		}
		return out.toString();
	}

	/** A button's text, or for an image button the name of its id in the screen's button enum. */
	static String label(UiObject button) {
		String text = text(button);
		if (text != null) {
			return text;
		}
		for (Class<?> nested : button.listener.getClass().getDeclaredClasses()) {
			if (nested.isEnum() && button.listenerId < nested.getEnumConstants().length) {
				return nested.getEnumConstants()[button.listenerId].toString();
			}
		}
		return "#" + button.listenerId;
	}

	/** The texts a GL screen shows, each followed by a bar. */
	public static String texts(UiObject object) {
		StringBuilder texts = new StringBuilder();
		if (object instanceof TextWidget) {
			texts.append(((TextWidget) object).initialize()).append('|');
		}
		for (int i = 0; i < object.getObjectCount(); i++) {
			if (object.getObject(i) instanceof UiObject) {
				texts.append(texts((UiObject) object.getObject(i)));
			}
		}
		return texts.toString();
	}

	/** Whether one of those texts is the one given. */
	public static boolean shows(UiObject screen, String text) {
		return ("|" + texts(screen)).contains("|" + text + "|");
	}

	private static String text(UiObject object) {
		if (object instanceof TextWidget) {
			return ((TextWidget) object).initialize();
		}
		for (int i = 0; i < object.getObjectCount(); i++) {
			if (object.getObject(i) instanceof UiObject) {
				String text = text((UiObject) object.getObject(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	private static void views(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append(String.format(" at (%d, %d) %dx%d%n", view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}

	@Test
	public void show() {
		SlideAndFlyActivity activity = start(dk.lantevik.slideandfly.glgui.MainScreen.class);
		System.out.println(describe(activity));
		stop();
	}
}
