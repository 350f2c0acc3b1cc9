/*
 * Applies the effects of pickups for a flyer. A diamond is recorded, counted on the player and
 * collected, and a speed vial changes the player entity's speed. In multiplayer, update checks
 * whether the player is ahead of every ghost. While that holds, vials slow the player down instead
 * of boosting and show a one-time warning.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.islands.IslandObject;

import java.util.ArrayList;

public class PickupCollector extends PickupTracker {

    public boolean allFirst;
    boolean poisonedWarned = false;
    boolean wasCaught = false;
    /**
     * This rule is on only in multiplayer.
     */
    public boolean firstPlaceRule = GameGlobals.player.loadResult.multiplayer;

    public PickupCollector(Flyer flyer) {
        super(flyer);
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        ArrayList<GhostPlayer> others = GameGlobals.pendingTexts;

        if (firstPlaceRule) {
            boolean allFirst = true;
            for (int i = 0; i < others.size(); i++) {
                // A ghost must be strictly further right to count; an empty list leaves allFirst
                // true.
                if (others.get(i).position.getX() > GameGlobals.playerEntity.position.getX())
                    allFirst = false;
            }

            this.allFirst = allFirst;
        }

    }

    @Override
    protected void onDiamond(IslandObject obj) {
        GameGlobals.eventHandler.recordDiamond();
        SoundManager.play(SoundManager.SOUND_GOLD_EGG);
        GameGlobals.player.addDiamond();
        obj.collect();
    }

    @Override
    protected void onSpeedVial(IslandObject obj) {
        if (firstPlaceRule && allFirst)
        {
            if (!this.poisonedWarned) {
                this.poisonedWarned = true;
                TrophyAnimation.show(GLRegistry.hudTextLibrary.createText("Potion poisoned because you are first!"), true);
            }
            // Takes 6 off the player's speed; poisonedWarned keeps the message to once per
            // collector.
            float slowDownPream = -6;
            GameGlobals.playerEntity.velocity3.setLength(GameGlobals.playerEntity.velocity3.length() + slowDownPream);
            SoundManager.play(SoundManager.SOUND_SPEED_EGG);
            obj.collect();
        } else {
            // The speed potion raises the boost from +6 to +10.5.
            float mult = GameGlobals.player.isSpeedPotionActive() ? 1.75f : 1;

            GameGlobals.playerEntity.velocity3.setLength(6 * mult + GameGlobals.playerEntity.velocity3.length());
            GameGlobals.eventHandler.recordSpeedVial();
            SoundManager.play(SoundManager.SOUND_SPEED_EGG);
            GameGlobals.player.addSpeedVial();
            // With the diamond potion the vial also counts as a diamond; onDiamond collects the
            // object.
            if (GameGlobals.player.isDiamondPotionActive())
                onDiamond(obj);
            else
                obj.collect();
        }
    }
}
