/*
 * When rewards close, passes host.pendingRewards to host.rewardTracker.finish.
 */
package game;

class FlushCallback implements RewardCallback {
  final GameHost host;

  FlushCallback(GameHost host) {
    this.host = host;
  }

  @Override
  public void onRewardsClosed() {
    host.rewardTracker.finish(host.pendingRewards);
  }
}
