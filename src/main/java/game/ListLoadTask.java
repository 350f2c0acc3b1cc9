package game;

import dk.lantevik.highscore.HighScoreViewController;

/**
 * Background task loading highscore lists.
 */
public class ListLoadTask extends CancellableTask {

    final HighScoreViewController controller;

    /**
     * Sole constructor.
     *
     * @param controller The calling view controller.
     */
    public ListLoadTask(final HighScoreViewController controller) {
        this.controller = controller;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected Object runInBackground(final Object[] params) {
        return loadList((Integer[]) params);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onSuccess(final Object value) {
        showList((HighscoreRequest) value);
    }

    /**
     * Loads the list for the category given as first parameter.
     */
    protected HighscoreRequest loadList(final Integer... params) {
        return HighscoreCache.getInstance().getList(params[0]);
    }

    /**
     * Passes the loaded list to the view controller.
     */
    protected void showList(final HighscoreRequest value) {
        controller.onScoresLoaded(value);
    }

}
