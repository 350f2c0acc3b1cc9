/*
 * A Runnable that calls the shared screen manager's openMarketFull when run.
 */
package game;

public final class OpenStoreTask implements Runnable {

    @Override
    public void run() {
        ScreenManager.getInstance().openMarketFull();
    }
}
