/*
 * UiThreadTask posts this to the UI thread, where it opens the market app from the current
 * activity.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

class ShowUiTask implements Runnable {

    final UiThreadTask task;

    ShowUiTask(UiThreadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ActivityNavigator.openMarketApp(GLRegistry.activity);
    }
}
