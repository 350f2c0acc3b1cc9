/*
 * Keeps the diamond balance and a potion count per type as SecureInt values in the DecoderHolder
 * store, and turns diamonds into potions. buyPotion takes the price off through changeDiamonds,
 * then either adds a pack of three potions and bumps the purchase counter, or, for the Quest type,
 * records each visible achievement; it then logs the events and reports analytics. Each diamond
 * change and each getDiamonds read runs fixNegativeDiamonds, which strips owned potions and sets
 * the balance back to zero when it has dropped below zero. getPotionCount likewise turns a
 * negative stored count into its positive value.
 */
package game;

import com.google.common.collect.Lists;

import dk.lantevik.slideandfly.potions.Potions;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

import java.util.List;

public class DiamondPotionManager {
    /**
     * Pack size: buyPotion adds this many potions, and fixNegativeDiamonds removes potions in
     * chunks of this size.
     */
    public static final SecureInt smallPrice = new SecureInt(3);
    /**
     * consumePotion adds this value, so each consumption lowers a type's count by one.
     */
    public static final SecureInt noCost = SecureInt.MINUS_ONE;
    public static final SecureInt bigPrice = new SecureInt(100);

    public static void reset() {
    }

    public static void addPotions(PotionType type, SecureInt quantity) {
        DecoderHolder.getInstance().addValue(potionKey(type), quantity);
    }
    
    /**
     * Reads the balance through getDiamonds, so a negative balance is repaired first; an equal
     * balance is affordable, e.g. 3 diamonds for a price of 3.
     */
    public static boolean canAfford(PotionType pack) {
        return getDiamonds().getValue() >= Potions.getPrice(pack).getValue();
    }
    
    public static void buyPotion(PotionType potion) {
        int price = Potions.getPrice(potion).getValue();
        changeDiamonds (-price);
        // GameStats receives the positive price, while the stored balance was just lowered by it.
        GameStats.addDiamonds(price);
        List<EventEntry> deferredLogging = Lists.newArrayList();

        // Quest purchases add no potions and leave the purchase counter alone; they only record
        // achievements.
        if (potion != PotionType.Quest) {
            DecoderHolder.getInstance().addInt(PrefKeys.potionsPurchasedSinceReset, 1);
            addPotions(potion, smallPrice);
        } else {
            Achievement[] visible = AchievementLevels.getVisibleAchievements();
            for (Achievement achievement : visible) {
                AchievementLevels.recordAchievement(achievement);
                // Achievement entries are queued, not logged, so they reach logEntries in one
                // batch together with the purchase entry added after the loop.
                deferredLogging.add (new EventEntry("DFPOTQst" + EventLogger2.formatInt(achievement.getAchievementId()), 1, achievement.getProgress(), achievement.getAchievementId()));
            }
        }
        deferredLogging.add(new EventEntry("DFPOT" + potion.toString(), 1));
        EventLogger2.instance.logEntries(deferredLogging, 5);
        Analytics.trackEvent("diamonds_spent", potion.toString(), "-", 1L);
    }

    public static int getSavedCount() {
        return DecoderHolder.getInstance().getValue(PrefKeys.potionsPurchasedSinceReset).intValue();
    }

    public static void clearSavedCount() {
        // The counter is reset through bumpVersion rather than by writing zero.
        DecoderHolder.getInstance().bumpVersion(PrefKeys.potionsPurchasedSinceReset);
    }

    public static void consumePotion(PotionType type) {
        addPotions(type, noCost);
    }

    public static SecureInt getDiamonds() {
        fixNegativeDiamonds();
        return DecoderHolder.getInstance().getValue(PrefKeys.diamondInventory);
    }
    
    public static synchronized void spendDiamonds(SecureInt delta) {
        changeDiamonds(-delta.getValue());
    }
    
    public static synchronized void addDiamonds(SecureInt delta) {
        changeDiamonds(delta.getValue());
    }

    /**
     * Shares the class lock with spendDiamonds and addDiamonds; the stored delta is added, then
     * the balance is checked for going negative.
     */
    private static synchronized void changeDiamonds(int delta) {
        if (Logger.debugEnabled) {
            Logger.debug("FourPixels", "adding diamonds: " + delta);
        }
        DecoderHolder.getInstance().addValue(PrefKeys.diamondInventory, new SecureInt(delta));
        fixNegativeDiamonds();
    }
        
    /**
     * Example: balance -4 with 5 potions of one type; the first pass removes 3 (5 to 2), the
     * second removes the remaining 2 (2 to 0), and the final addValue of +4 brings the balance
     * from -4 to 0.
     */
    private static void fixNegativeDiamonds() {
        int count = DecoderHolder.getInstance().getValue(PrefKeys.diamondInventory).getValue();
        if (count < 0) {
            Logger.warning("Pot.fix "+count);
            SecureInt delta = smallPrice.times(-1);
            if (Logger.debugEnabled) {
                Logger.debug("FourPixels", "newDiamondCount: " + count);
            }
            int newDiamondCount = count;
            for (int p = 0; p < PotionType.values().length; p++) {
                PotionType type = PotionType.values()[p];

                while (getPotionCount(type).getValue() > 0) {
                    SecureInt potions = getPotionCount(type);
                    // A full pack of three is removed unless fewer remain, in which case exactly
                    // the remainder is removed, so the count stops at zero instead of going below
                    // it.
                    addPotions(type, potions.getValue() < smallPrice.getValue() ? potions.times(-1) : delta);
                    newDiamondCount += Potions.getPrice(type).getValue();
                    if (Logger.debugEnabled) {
                        Logger.debug("FourPixels", "Removing potion pack " + type  + ", newDiamondCount: " + newDiamondCount);
                    }
                }
            }
            // Adding the negated count always lands the balance on exactly zero.
            DecoderHolder.getInstance().addValue(PrefKeys.diamondInventory, new SecureInt(-count));
        }
    }

    /**
     * One stored counter per potion type, keyed by the type name after the shared prefix.
     */
    private static CloudPrefKey<SecureInt> potionKey(PotionType type) {
        return PrefKeys.potionPrefix.withSuffix(type.toString());
    }

    public static SecureInt getPotionCount(PotionType type) {
        SecureInt secureInt = DecoderHolder.getInstance().getValue(potionKey(type));
        
        // A negative stored count gets twice its magnitude added, e.g. -5 plus 10 gives 5, and the
        // repaired value is returned.
        if  (secureInt.getValue() < 0) {
            secureInt = DecoderHolder.getInstance().addValue(potionKey(type), new SecureInt(-2 * secureInt.getValue()));
        }
        
        return secureInt;
    }

}
