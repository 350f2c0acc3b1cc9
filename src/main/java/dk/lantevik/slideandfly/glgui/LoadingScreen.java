/*
 * Shows a centred "Loading..." text and delays the real work by one frame. The first update only
 * marks the screen started and requests a render, so the text can be drawn. The second update
 * switches to the target screen and runs the chosen NextAction, and the actionDone flag keeps this
 * from running again. Each factory resets a static start time, which lets back send the player to
 * the main menu only after 10 seconds.
 */
package dk.lantevik.slideandfly.glgui;

import android.os.SystemClock;

import game.ScreenManager;
import game.WidgetFactory;

import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;

public class LoadingScreen extends GLGUIScreen {

    /**
     * Static, so every instance shares it; it always holds the creation time of the most recently
     * built loading screen.
     */
    private static long startTimeMillis;

    private final NextAction nextAction;

    /**
     * Null when created through createWithAction or createDefault, in which case only nextAction
     * is run.
     */
    private final GLGUIScreen targetScreen;

    private LoadingScreen(NextAction nextAction, GLGUIScreen targetScreen) {
        super(false);
        this.nextAction = nextAction;
        this.targetScreen = targetScreen;
    }

    /**
     * With NONE and no target, the second update does nothing and the screen stays until something
     * else replaces it.
     */
    public static LoadingScreen createDefault() {
        return createWithAction(NextAction.NONE);
    }

    public static LoadingScreen createWithAction(NextAction action) {
        startTimeMillis = SystemClock.uptimeMillis();
        final WidgetFactory glgui = ScreenManager.syncLock;
        final LoadingScreen loadingScreen = new LoadingScreen(action, null);
        glgui.addText(loadingScreen, "Loading...", TextSize.XL).centerOnScreen();
        return loadingScreen;
    }

    public static LoadingScreen createForScreen(GLGUIScreen screen) {
        startTimeMillis = SystemClock.uptimeMillis();
        final WidgetFactory glgui = ScreenManager.syncLock;
        final LoadingScreen loadingScreen = new LoadingScreen(NextAction.NONE, screen);
        glgui.addText(loadingScreen, "Loading...", TextSize.XL).centerOnScreen();
        return loadingScreen;
    }

    private boolean started;
    private boolean actionDone;

    @Override
    public void update(float secondsSinceLastCall) {
        super.update(secondsSinceLastCall);
        if (started) {
            if(!actionDone) {
                if(targetScreen != null) {
                    ScreenManager.getInstance().setScreen(targetScreen);
                }
                switch (nextAction) {
                    case GOTO_MAIN_MENU:
                        ScreenManager.getInstance().showMainMenu();
                        break;
                    case NONE:
                    default:
                        break;
                }
                // Set after the switch so later frames skip it; without it the target screen would
                // be set again on every update.
                actionDone = true;
            }
        } else {
            // The first frame does no work, so the "Loading..." text gets rendered before any
            // blocking screen switch.
            started = true;
            ScreenManager.getInstance().requestRender();
        }
    }

    /**
     * Intentionally empty: a loading screen is never rebuilt.
     */
    @Override
    public void recreate() {
    }

    @Override
    public boolean onBackPressed() {
        final long currentTimeMillis = SystemClock.uptimeMillis();
        // Back pressed 4000 ms after creation does nothing, while 10001 ms shows the main menu;
        // true is returned either way, so back is always consumed.
        if(currentTimeMillis - startTimeMillis > 10000L) {
            ScreenManager.getInstance().showMainMenu();
        }
        return true;
    }

    public enum NextAction {
        NONE,
        GOTO_MAIN_MENU,
    }
}
