package game;

/**
 * The activity lifecycle as GameEventActivity forwards it. onCreate comes when the activity has
 * started (or on markInitialised when it started before initialisation).
 */
public interface GameLifecycleListener {
    void onCreate();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
