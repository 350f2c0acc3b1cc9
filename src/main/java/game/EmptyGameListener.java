/*
 * A GameLifecycleListener whose five callbacks do nothing, for callers that must pass a listener
 * but need no handling.
 */
package game;

public class EmptyGameListener implements GameLifecycleListener {
    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
