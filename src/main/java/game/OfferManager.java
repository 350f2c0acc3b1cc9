/*
 * Schedules a timed special diamond offer and keeps its state in cloud preferences so it survives
 * restarts. refreshOffer is the entry point: it ends an expired offer, restores a running one from
 * its stored type, or, when none runs, schedules or checks the next offer time and may activate
 * one of three special offers at random. endOffer logs the outcome, counts it, and sets the next
 * offer time from a delay curve over that count. loadSettings snapshots the player's diamonds and
 * last purchase before showing the buy screen, and endOffer reports those snapshots.
 */
package game;

import com.google.common.collect.Lists;

import dk.lantevik.billing.PurchaseSettingsDatabase;
import dk.lantevik.views.GameActivity;

import java.util.ArrayList;

public class OfferManager {
    /**
     * These are written by loadSettings and read by endOffer. Because they are static, they keep
     * the values from the last call.
     */
    private static int diamondsSnapshot;
    private static int rankSnapshot;
    public static final Long unsetTime = -1l;

    /**
     * In debug builds the intervals below shrink to a minute or a millisecond, so offer scheduling
     * can be exercised quickly.
     */
    private static boolean testMode = DeviceInfo.getInstance().debug;

    /**
     * Base unit of the delay curve: one day, or one minute in test mode.
     */
    private static final long checkIntervalMs = testMode ? 1000 * 60 : 1000 * 60 * 60 * 24;

    /**
     * An active offer lasts one hour from activation.
     */
    private static long cooldownMs = 1000 * 60 * 60;
    /**
     * offerDurationMs and shortCooldownMs are used only to place the very first offer time.
     */
    private static long offerDurationMs = testMode ? 1 : 1000 * 60 * 60 * 24 * 7;
    private static long shortCooldownMs = testMode ? 1 : 1000 * 60 * 60 * 12;

    private static final OfferManager instance = new OfferManager();

    private DiamondPackItem currentOffer;
    private boolean pending;

    private OfferManager() {
    }

    public static OfferManager getInstance() {
        return instance;
    }

    public DiamondPackItem refreshOffer() {
        long ts = now();
        CloudPrefs preferences = DecoderHolder.getInstance();
        // offerTsCurEnd holds the end time of the running offer, or unsetTime when no offer is
        // running.
        long end = preferences.getValue(PrefKeys.offerTsCurEnd);
        if (end != unsetTime) {
            if (end < ts) {
                endOffer(false);
            } else {
                // After a restart, the stored type restores the offer object from the cache and
                // marks it pending.
                if (currentOffer == null) {
                    String type = preferences.getValue(PrefKeys.offerLastType);
                    currentOffer = (DiamondPackItem) EventLogger.cache.get(type);
                    pending = true;
                }
            }
        } else {
            if (currentOffer != null) {
                CrashHandler.report(new IllegalStateException("Special Offer defined, but no offer should be here because its registered as not running"));
                currentOffer = null;
            }
            Long offerTimestamp = preferences.getValue(PrefKeys.offerTs);
            if (offerTimestamp == unsetTime) {
                final int levelCode = PrefsRegistry.getDefaultStore().getInt2(GameActivity.prefKeyFirstVersionCode, -1);
                // The first offer time is 12 hours away when the first installed version code is
                // below 160 (a missing code reads as -1), and seven days away otherwise.
                final long firstRun = levelCode < 160 ? now() + shortCooldownMs : now() + offerDurationMs;
                preferences.setValue(PrefKeys.offerTs, firstRun);
            } else {
                boolean maxReached = AchievementLevels.hasReachedMaxLevel();
                int wins = AchievementStore.getWins();
                int tries = AchievementStore.getTries();
                long delay = computeDelay();
                // An offer starts once the scheduled time has passed. Players below the max level
                // with more than 20 wins or more than 5 tries get it up to half a delay early:
                // with a 14-day delay and the scheduled time 6 days ahead, 7 days covers it.
                if (ts > offerTimestamp || (ts + (delay / 2) > offerTimestamp && !maxReached && (wins > 20 || tries > 5))) {
                    pickRandomOffer();
                }
            }
        }
        return currentOffer;
    }

    public DiamondPackItem getCurrentOffer() {
        return currentOffer;
    }

    public boolean isActive() {
        return getRemainingMs() > 0;
    }

    public long getRemainingMs() {
        long offerEnd = getEndTime();
        // The result is 0 when no end is stored, and negative once the end has passed, which
        // isActive treats as inactive.
        long result = offerEnd > unsetTime ? offerEnd - now() : 0;
        return result;
    }

    public ConcreteTween createTimerView() {
        final ConcreteTween tween = new ConcreteTween();
        tween.setDuration((int) getInstance().getRemainingMs());
        return tween;
    }

    private long getEndTime() {
        CloudPrefs preferences = DecoderHolder.getInstance();
        return preferences.getValue(PrefKeys.offerTsCurEnd);
    }

    public void loadSettings(final String offerType) {
        final PurchaseInfo info = PurchaseSettingsDatabase.getLatestPurchase();
        // Records what the latest purchase's product returns from getDrawable (for a
        // DiamondPackItem, its diamond amount), or 0 when there is no purchase. It also records
        // the balance rounded down to thousands, so 12345 becomes 12000.
        rankSnapshot = info != null ? info.product.getDrawable().getValue() : 0;
        diamondsSnapshot = (DiamondPotionManager.getDiamonds().getValue() / 1000) * 1000;
        BuyDiamondsDialog.showScreen(offerType);
    }

    private void pickRandomOffer() {
        // nextInt(3) yields 0, 1 or 2, and offerIdForIndex maps each of these to a special offer.
        int index = DeviceUtils.random.nextInt(3);
        activateOffer(index);
    }

    private void activateOffer(int index) {
        String offerId = offerIdForIndex(index);
        currentOffer = (DiamondPackItem) EventLogger.cache.get(offerId);
        long now = now();
        CloudPrefs preferences = DecoderHolder.getInstance();
        // Storing the type next to the end time lets refreshOffer restore the offer after a
        // restart.
        preferences.setValue(PrefKeys.offerTsCurEnd, now + cooldownMs);
        preferences.setValue(PrefKeys.offerLastType, currentOffer.productId);
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String offerIdForIndex(int index) {
        String offerId;
        switch (index) {
            case 0:
                offerId = OfferIds.specialOfferOneId;
                break;
            case 1:
                offerId = OfferIds.specialOfferTwoId;
                break;
            case 2:
                offerId = OfferIds.specialOfferThreeId;
                break;
            default:
                throw new RuntimeException("eerrr: " + index);
        }
        return offerId;
    }

    public boolean isPending() {
        return pending;
    }

    public void markPending() {
        pending = true;
    }

    public void endOffer(boolean isBuy) {
        long now = now();
        CloudPrefs preferences = DecoderHolder.getInstance();
        String lastType = preferences.getValue(PrefKeys.offerLastType);

        // The hash of the customer id goes into every logged entry as its set id.
        final int setId = PrefsRegistry.getDefaultStore().getOrCreateCustomerId().hashCode();
        final String prefix;
        if (isBuy) {
            prefix = "Buy";
            preferences.addInt(PrefKeys.offerCountNotBought, 1);
        } else {
            prefix = "NoB";
            preferences.bumpVersion(PrefKeys.offerCountNotBought);
            preferences.addInt(PrefKeys.offerCountNotBought, 1);
        }

        // Numeric code used in event names: special offers map to 1 to 3, regular packs to 7 to 9,
        // and anything else to 0.
        final int offerId;
        if (OfferIds.specialOfferOneId.equals(lastType)) {
            offerId = 1;
        } else if (OfferIds.specialOfferTwoId.equals(lastType)) {
            offerId = 2;
        } else if (OfferIds.specialOfferThreeId.equals(lastType)) {
            offerId = 3;
        } else if (OfferIds.packOneId.equals(lastType)) {
            offerId = 7;
        } else if (OfferIds.packTwoId.equals(lastType)) {
            offerId = 8;
        } else if (OfferIds.packThreeId.equals(lastType)) {
            offerId = 9;
        } else {
            offerId = 0;
        }

        long lastTs = preferences.getValue(PrefKeys.offerLastTs);
        // Whole days since the previous offer ended, truncated, or 0 if none has ended yet; 36
        // hours gives 1.
        final int day = lastTs == unsetTime ? 0 : (int) ((now - lastTs) / (1000 * 60 * 60 * 24));

        final ArrayList<EventEntry> collection = Lists.newArrayList();
        // Names combine the prefix and the code, so an unbought second special offer logs
        // DfOff_NoB2_cnt.
        collection.add(new EventEntry("DfOff_" + prefix + offerId + "_cnt", 1, setId, offerId));

        collection.add(new EventEntry("DfOff_" + prefix + offerId + "_pDiam", diamondsSnapshot, setId, offerId));
        collection.add(new EventEntry("DfOff_" + prefix + offerId + "_pLarg", rankSnapshot, setId, offerId));
        collection.add(new EventEntry("DfOff_" + prefix + offerId + "_pDays", day, setId, offerId));
        String lockStatus = AchievementLevels.isCurrentLevelLocked() ? "L" : "O";
        String maxReachedStatus = AchievementLevels.hasReachedMaxLevel() ? "M" : "A";
        int playCount = Math.max(AchievementStore.getWins(), AchievementStore.getTries());
        // The suffix marks whether the current level is locked (L or O) and whether the max level
        // has been reached (M or A).
        collection.add(new EventEntry("DfOff_" + prefix + offerId + "_achPlays" + lockStatus + maxReachedStatus, playCount, setId, offerId));

        EventLogger2.defaultInstance.logEntries(collection, 1);
        Analytics.trackEvent("billing", "offer" + prefix, lastType, 1L);

        // Clearing the end time and storing the next start sends refreshOffer back to its
        // scheduling branch on the next call.
        preferences.setValue(PrefKeys.offerTsCurEnd, unsetTime);
        preferences.setValue(PrefKeys.offerTs, computeDelay() + now);
        preferences.setValue(PrefKeys.offerLastTs, now);
        pending = false;
        currentOffer = null;
    }

    private long computeDelay() {
        // The stored offer count is sampled on the tierRanges curve, and the result, a number of
        // intervals, is multiplied by checkIntervalMs.
        return (long) ((double) MathUtils.sampleCurve(DecoderHolder.getInstance().getValue(PrefKeys.offerCountNotBought), tierRanges, true) * checkIntervalMs);
    }

    private final MutableVector2[] tierRanges = {
             new MutableVector2(0f, 14f), new MutableVector2(8f, 60f)};
}
