/*
 * Drives a GhostPlayer from another participant's state messages. Each update takes the messages
 * that are due from that participant's pendingMessages queue and moves the ghost to the newest
 * one. Between messages it simulates forward, using either the inherited update or a PlayerStepper
 * depending on where the ghost is. Instances come from the particle pool through create, and the
 * container must be a GhostPlayer. Once the participant is no longer active, the ghost is left at
 * its last known position and velocity and this component removes itself.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.components.FlashToastAchievement;

import java.util.List;

public class ReplayPlayer extends ObjectBase {
  /**
   * Set by the first message with a positive time; from then on a BabyDragonMover child exists and
   * catch-up simulation runs.
   */
  private boolean engaged;
  /**
   * While true, advance does nothing. It is recalculated for each applied message, and between
   * messages updateFlags can only turn it on.
   */
  boolean skipping;
  private boolean inSafeZone;
  private boolean inHazard;
  String targetName;
  float startTime;
  /**
   * Time simulated since the last applied message; advance stops once it reaches 10000.
   */
  float elapsed;
  /**
   * Holds a copy of the chosen message, because the queued original is recycled right after it is
   * chosen.
   */
  private final PointInTimeMessage tmpEvent = new PointInTimeMessage();
  private final MutableVector2 playerPos = new MutableVector2();
  private final MutableVector2 playerVel = new MutableVector2();
  private final MutableVector2 prevPos = new MutableVector2();
  private final MutableVector2 prevVel = new MutableVector2();
  final PlayerStepper handler;

  public ReplayPlayer() {
    setPhase(ComponentPhases.MOVEMENT.ordinal());
    this.handler = new PlayerStepper();
  }

  public static ReplayPlayer create(String playerName) {
    // Instances are reused from the particle pool, so values left by an earlier ghost are cleared
    // through reset.
    ReplayPlayer replay = GameGlobals.particlePool.obtain(ReplayPlayer.class);
    replay.targetName = playerName;
    return replay;
  }

  @Override
  public void reset() {
    super.reset();
    this.targetName = "";
    this.startTime = 0.0F;
    this.elapsed = 0.0F;
    this.playerPos.set(0.0F, 0.0F);
    this.playerVel.set(0.0F, 0.0F);
    this.engaged = false;
    this.skipping = false;
  }

  @Override
  public void update(float deltaMs) {
    GhostPlayer ghost = (GhostPlayer)this.container;
    // getParticipantData is called before the activity check, so it must return an object even for
    // an inactive participant.
    List<PointInTimeMessage> events = GameGlobals.lastLayout.getParticipantData(this.targetName).pendingMessages;
    if (GameGlobals.lastLayout.isParticipantActive(this.targetName)) {
      if (events != null) {
        // Consume all events that are due, keeping the newest one
        PointInTimeMessage chosen = null;
        while (events.size() > 0) {
          PointInTimeMessage m = events.get(0);
          float time = m.time + GameGlobals.player.getFlyStartTime();
          // A message is due once its time, shifted by the local fly start, has passed; reliable
          // messages are taken at once. For example, a fly start of 5000 and m.time of 1200 make
          // it due at scaled time 6200.
          if ((GLRegistry.scaleTimer.getScale() >= time) || (m.isReliable())) {
            if ((chosen == null) || (chosen.time < m.time)) {
              chosen = this.tmpEvent;
              chosen.copyFrom(m);
            }
            events.remove(0).recycle();
            // A reliable message ends the loop so later messages stay queued, and applyEvent then
            // removes this component.
            if (chosen.isReliable()) {
              break;
            }
          }
          else
          {
            break;
          }
        }
        // A frame that applies a message does not simulate; only frames with no due message call
        // advance.
        if (chosen != null) {
          applyEvent(ghost, chosen);
          return;
        }
        advance(ghost, deltaMs);
        return;
      }
      if (Logger.enabled) {
        Logger.warn("GameLog", "Main Move Mult Warning null list");
      }
    } else {
      // The remote player is gone: park the ghost at its last known state
      if ((events != null) && (events.size() > 0)) {
        // Only the newest queued message is used; if none is queued, the ghost keeps the state
        // from the last applied message.
        PointInTimeMessage m = events.get(events.size() - 1);
        this.playerPos.set(m.x, m.y);
        this.playerVel.set(m.dx, m.dy);
      }
      ghost.position.setFrom(this.playerPos);
      ghost.velocity.setFrom(this.playerVel);
      removeFromContainer();
    }
  }

  private void applyEvent(GhostPlayer player, PointInTimeMessage p) {
    // The mover is attached only once; the catch-up branch later finds it with getFirstOfType.
    if ((p.time > 0.0F) && (!this.engaged)) {
      this.engaged = true;
      addObject(BabyDragonMover.initialize());
    }


    player.inAir = false;

    this.playerPos.set(p.x, p.y);
    this.playerVel.set(p.dx, p.dy);
    this.prevPos.setFrom(player.position);
    this.prevVel.setFrom(player.velocity);

    this.startTime = p.time;
    player.position.set(p.x, p.y);
    player.velocity.set(p.dx, p.dy);
    player.boosting = p.diving;
    player.state = p.islandNumber;
    // The toast appears only when the ghost first becomes caught, so repeated caughtByMum messages
    // do not show it again.
    if ((!player.isCaught()) && (p.caughtByMum)) {
      FlashToastAchievement.spawn(ToastFactory2.buildPlainToast(new String[] { player.textureName + " got caught!" }));
      player.setCaught(true);
    }
    this.elapsed = 0.0F;
    float startTimeOffset = p.time + GameGlobals.player.getFlyStartTime();
    // Simulation continues only for a connected, uncaught ghost with a recent event
    this.skipping =
        ((player.isConnected() && !(2000.0F + startTimeOffset < GLRegistry.scaleTimer.getScale()) && !player.isCaught()) ? false : true);
    // A reliable message is final for this ghost: the component removes itself without catching
    // up.
    if (p.isReliable()) {
      removeFromContainer();
    } else if (this.engaged) {
      BabyDragonMover mover = getFirstOfType(BabyDragonMover.class);
      mover.resetPath();
      // Catch up from the event's timestamp to now in steps of about 16 ms
      float gap = GLRegistry.scaleTimer.getScale() - startTimeOffset;
      if (gap > 0.0F) {
        // For example, a gap of 50 gives ceil(50/16) = 4 steps of 12.5 each, so no step is longer
        // than 16.
        int steps = (int)Math.ceil(gap / 16.0F);
        float dt = gap / steps;
        for (int i = 0; i < steps; i++) {
          advance(player, dt);
        }
      } else if ((gap < 0.0F) && (DeviceInfo.getInstance().debug)) {
        if (Logger.enabled) {
          Logger.error("GameLog", "Future timestamp from player ahead by " + -gap + "ms");
        }
        throw new IllegalStateException("Future final timestamp from player ahead by " + -gap + "ms");
      }
    }
    // Any change in fireBallOdd from the last value seen spawns one missile volley at the ghost.
    if (player.fireBallOdd != p.fireBallOdd) {
      player.fireBallOdd = p.fireBallOdd;
      Missile.spawnVolley(player.position.getX(), player.position.getY(), player.velocity.getX(), false);
    }
  }

  private void updateFlags(GhostPlayer player) {
    IslandTerrain terrain = player.getSurface();
    float x = player.position.getX();
    // The ghost is in the safe zone only when x is strictly between its surface's start and end; a
    // null surface counts as outside.
    this.inSafeZone = ((terrain != null) && (terrain.getStartX() < x) && (x < terrain.getEndX()));
    // A hazard requires x to be within 400 of the renderer's start-to-end range, and either before
    // the surface start or in a higher state than the player's.
    this.inHazard = (((GameGlobals.getGameRenderer().start - 400.0F < x) &&
        (x < GameGlobals.getGameRenderer().end + 400.0F)) && (
        ((terrain != null) && (x < terrain.getStartX())) || (player.state > GameGlobals.playerEntity.state)));

    // Once set here, skipping stays true until the next applied message recalculates it.
    this.skipping = ((this.skipping) || (GameGlobals.hillController.isBehind(player)));
  }

  private void advance(GhostPlayer player, float dt) {
    updateFlags(player);
    this.elapsed += dt;
    // Stops after 10000 of simulated time since the last message, so a silent ghost stops moving
    // instead of drifting.
    if ((this.skipping) || (this.elapsed >= 10000.0F)) {
      return;
    }
    // In the safe zone the inherited update runs, in a hazard the PlayerStepper moves the ghost,
    // and elsewhere nothing here moves it.
    if (this.inSafeZone)
      super.update(dt);
    else if (this.inHazard)
      this.handler.step(player, dt);
  }
}
