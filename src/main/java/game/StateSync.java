package game;

import dk.lantevik.opengl.GLRegistry;

public class StateSync extends SyncSystem
{
  int timer;
  private boolean lastState;

  @Override
  public void update(float deltaMs)
  {
    super.update(deltaMs);

    Flyer flyer = (Flyer)owner;
    // timer counts down by frame time; at or below zero a send is due.
    timer = (int)(timer - GLRegistry.clock.getFrameTime());
    // Send every 400 ms, or at once when the diving state changes
    if ((timer <= 0) || (lastState != flyer.diving)) {
      lastState = flyer.diving;
      sendState(false, flyer);
      timer = 400;
    }
    if (GameGlobals.player.isEndingStarted()) {
      removeSelf();
    }
  }

  /**
   * Does nothing once the ending has started; update also removes itself then.
   */
  public static void sendState(boolean isWinner, Flyer flyer) {
    PlayerState player = GameGlobals.player;
    if (player.isEndingStarted()) {
      return;
    }
    Result result = player.result;
    GameGlobals.lastLayout.sendState(result.message, isWinner, flyer.position, flyer.velocity, flyer.diving, GLRegistry.clock.getTime(), flyer.islandNumber, player.getFlyStartTime(), player.isFlying(), flyer.isCaught(), flyer.inAir, flyer.fireBallOdd);
  }

  /**
   * Sends the one-off summary, not the per-frame state.
   */
  public static void initialize()
  {
    GameGlobals.lastLayout.sendSummary(GameGlobals.player.result.message, Achievements.getSummary());
  }
}
