/*
 * Hands a ShowUiTask to the activity's UI thread, which opens the market app.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public final class UiThreadTask implements Runnable {

    @Override
    public void run() {
        GLRegistry.activity.runOnUiThread(new ShowUiTask(this));
    }
}
