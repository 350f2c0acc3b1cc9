package game;

import dk.lantevik.views.GameActivity;

/**
 * Runs execute() at once while the activity is resumed, otherwise on its next resume.
 */
public abstract class ActivityManagedOnResumeAction implements Runnable {
    private final GameActivity activity;

    protected ActivityManagedOnResumeAction(GameActivity activity) {
        this.activity = activity;
    }

    public abstract void execute();

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        if (activity.isPaused()) {
            GameActivity.getPendingOnResumeActions(activity).add(this);
        } else {
            execute();
        }
    }
}
