/*
 * One showable ad source, with readiness and loading checks, refresh, and show.
 */
package game;

public interface AdUnit {
    void refresh();

    boolean isReady();

    boolean isLoading();

    void show(boolean refreshed, String from);
}
