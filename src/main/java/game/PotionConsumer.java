/*
 * Uses one potion of each type the player owns. For each type with a positive count it consumes
 * one, activates that potion on the player and records a status line. If any line was recorded it
 * shows them all in a single potion toast and plays the consume sound. Returns whether any potion
 * was consumed.
 */
package game;

import dk.lantevik.slideandfly.components.FlashToastAchievement;
import dk.lantevik.slideandfly.potions.Potions;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

import java.util.ArrayList;
import java.util.List;

public class PotionConsumer {
    public static boolean consumeOwnedPotions() {
        List<String> lines = new ArrayList<String>();
        boolean any = false;
        for (PotionType type : PotionType.values()) {
            if (DiamondPotionManager.getPotionCount(type).getValue() > 0) {
                DiamondPotionManager.consumePotion(type);
                // The count is read again after consumePotion, so the line reports the lowered
                // count, e.g. 3 before becomes 2 left.
                lines.add ("Consumed " + Potions.names[type.ordinal()] + " potion. " + DiamondPotionManager.getPotionCount(type) + " left.");
                GameGlobals.player.activatePotion(type);
                any = true;
            }
        }

        if (lines.size() > 0) {
            ContainerWidget cell = ToastFactory2.buildPotionToast(lines.toArray(new String[] {}));
            FlashToastAchievement.spawn(cell);
            SoundManager.play(SoundManager.SOUND_CONSUME_POTION);
        }

        return any;
    }
}
