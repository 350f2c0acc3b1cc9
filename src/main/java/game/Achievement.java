/*
 * onEvent drives each quest: while it is still locked, checkEvent judges the event, and a match
 * unlocks it in memory, passes it to AchievementLevels, flashes the icon from loadIcon and plays
 * the achievement sound. The stored flag is read once and cached.
 */
package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.components.FlashToastAchievement;
import dk.lantevik.slideandfly.potions.Potions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

/**
 * A quest of a level. Subclasses judge the game events; the unlocked state is stored per id.
 */
public abstract class Achievement {
    public final String title;
    public final int achievementId;
    /**
     * Potion types given as reward; their ordinals index the array passed to isPotionActive.
     */
    private final Potions.PotionType[] rewards;

    /**
     * The level the achievement belongs to.
     */
    private int progress;
    /**
     * Slot 0..2 within the level.
     */
    private int threshold;
    /**
     * Built by loadIcon and shown by onEvent; null until loadIcon has run.
     */
    private ContainerWidget icon;
    /**
     * The stored unlocked flag, read on first use.
     */
    private Boolean unlocked;

    public Achievement(String name, int id, Potions.PotionType[] rewards) {
        this.title = name;
        this.achievementId = id;
        this.rewards = rewards;
    }

    abstract float computeProgress();

    abstract boolean checkEvent(Event event);

    public abstract boolean isRepeatable();

    public int getAchievementId() {
        return achievementId;
    }

    public boolean isUnlocked() {
        // Only the first call reads the store; later changes to the stored flag are not seen by
        // this object.
        if (unlocked == null) {
            unlocked = AchievementStore.getFlag(achievementId);
        }
        return unlocked;
    }

    public void loadIcon() {
        icon = ToastFactory2.buildToast(new String[] { title }, Drawable.pokalGold);
    }

    public void onEvent(Event event) {
        // checkEvent is no longer called once unlocked, so a quest fires at most once per object.
        if (!isUnlocked() && checkEvent(event)) {
            unlocked = true;
            AchievementLevels.recordAchievement(this);
            FlashToastAchievement.spawn(icon);
            SoundManager.play(SoundManager.SOUND_ACHIEVEMENT);
        }
    }

    public boolean isPotionActive(boolean[] activePotions) {
        for (Potions.PotionType p : rewards) {
            // activePotions needs an entry at each reward's ordinal; an empty reward list gives
            // false.
            if (activePotions[p.ordinal()]) return true;
        }
        return false;
    }

    public void setProgress(int level) {
        this.progress = level;
    }

    public int getProgress() {
        return progress;
    }

    public void setThreshold(int slot) {
        this.threshold = slot;
    }

    public int getThreshold() {
        return threshold;
    }

    public float getFraction() {
        return computeProgress();
    }

    public int getPriority() {
        return 0;
    }
}
