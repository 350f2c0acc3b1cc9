/*
 * On each update, compares every ghost in GameGlobals.pendingTexts with the player's x position.
 * When their order flips and the player is grounded while the ghost is airborne, it spawns a dust
 * burst, plays a sound, shows a trophy and halves the player's speed, at most once per 3000 time
 * units. When the player is airborne and the ghost is grounded, it reports the naughty
 * achievements instead. wasActive is sized from the list at construction, so the list must not
 * grow afterwards.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.util.XorShiftRandom;

import java.util.ArrayList;

public class BurstSpawner extends ObjectBase {
  private float lastBurstTime;
  private final MutableVector2 spawnPoint = new MutableVector2();
  private final Flyer player;

  ArrayList<GhostPlayer> items = GameGlobals.pendingTexts;
  /**
   * For each ghost, records whether it was left of the player on the previous update; all entries
   * start false.
   */
  boolean[] wasActive;

  public BurstSpawner(Flyer player) {
    this.wasActive = new boolean[items.size()];
    this.player = player;
  }

  @Override
  public void update(float deltaMs) {
    super.update(deltaMs);
    float playerX = GameGlobals.playerEntity.position.getX();
    for (int i = 0; i < this.items.size(); i++) {
      GhostPlayer ghost = this.items.get(i);
      boolean isActive = ghost.position.getX() < playerX;
      // React only when a ghost overtakes the player or is overtaken
      if ((this.wasActive[i] ^ isActive)) {
        if ((!GameGlobals.playerEntity.inAir) && (ghost.inAir)) {
          spawnBurst();
        } else if ((GameGlobals.playerEntity.inAir) && (!ghost.inAir)) {
          AchievementReporter.reportNaughty();
        }
      }
      this.wasActive[i] = isActive;
    }
  }

  private void spawnBurst() {
    float time = GLRegistry.scaleTimer.getScale();
    // Uses the scaled timer, so a burst at 1000 blocks the next one until after 4000.
    if (time > this.lastBurstTime + 3000.0F) {
      this.lastBurstTime = time;
      for (int j = 0; j < 15; j++) {
        this.spawnPoint.setPolar((float)(XorShiftRandom.DEFAULT_INSTANCE.nextFloat() * 3.141592653589793D * 2.0D), 0.5F);
        DustParticle p = GameGlobals.particlePool.obtain(DustParticle.class);
        p.initialize(this.player.position.getX(), this.player.position.getY(), this.spawnPoint.getX(), this.spawnPoint.getY(), true);
        GameGlobals.particleManager.addObject(p);
      }
      SoundManager.play(SoundManager.SOUND_ACHIEVEMENT);

      TrophyAnimation.show(ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.pokal), true);

      this.player.velocity.setLength(this.player.velocity.length() / 2.0F);
    }
  }
}
