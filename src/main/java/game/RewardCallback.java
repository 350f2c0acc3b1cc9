/*
 * Callback run after the dialog for earned offer points is dismissed.
 */
package game;

public interface RewardCallback {
    void onRewardsClosed();
}
