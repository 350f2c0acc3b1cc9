/*
 * Sends the local flyer's state to the other participants. update counts a 400 timer down by the
 * scaled timer delta and calls sendState when the timer runs out or the boosting flag changes. It
 * removes itself once the ending starts. sendState does nothing after the ending has started, and
 * initialize sends the current level as a named message.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

public class StateSync extends ObjectBase
{
  int timer;
  private boolean lastState;

  @Override
  public void update(float deltaMs)
  {
    super.update(deltaMs);

    Flyer flyer = (Flyer)container;
    timer = (int)(timer - GLRegistry.scaleTimer.getDelta());
    // Send every 400 ms, or at once when the diving state changes
    if ((timer <= 0) || (lastState != flyer.boosting)) {
      lastState = flyer.boosting;
      sendState(false, flyer);
      timer = 400;
    }
    if (GameGlobals.player.isEndingStarted()) {
      removeFromContainer();
    }
  }

  public static void sendState(boolean isWinner, Flyer flyer) {
    PlayerState player = GameGlobals.player;
    if (player.isEndingStarted()) {
      return;
    }
    LoadResult result = player.loadResult;
    GameGlobals.lastLayout.sendPlayerState(result.roomId, isWinner, flyer.position, flyer.velocity, flyer.boosting, GLRegistry.scaleTimer.getScale(), flyer.state, player.getFlyStartTime(), player.isFlying(), flyer.isCaught(), flyer.inAir, flyer.fireBallOdd);
  }

  public static void initialize()
  {
    GameGlobals.lastLayout.sendNamedMessage(GameGlobals.player.loadResult.roomId, AchievementLevels.getCurrentLevel());
  }
}
