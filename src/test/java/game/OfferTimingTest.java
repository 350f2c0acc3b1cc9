/*
 * Checks the offer schedule that OfferManager keeps in the CloudPrefs instance from DecoderHolder.
 * offerTs holds when the next offer becomes due, offerTsCurEnd when the running one ends, and
 * offerLastTs when the last one ended. setUp resets both offer timestamps to unsetTime, calls
 * bumpVersion on the not-bought and level-play counters, and stores a first installed version code
 * in the default store. It then calls refreshOffer, so each test starts from a newly scheduled
 * offer. All times are compared with the wall clock within a one-minute tolerance.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.views.GameActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** When OfferManager schedules, starts, restores and ends a special offer (release timings). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfferTimingTest {

  /**
   * Durations are in milliseconds, matching System.currentTimeMillis.
   */
  private static final long HOUR = 60L * 60 * 1000;
  private static final long DAY = 24 * HOUR;
  /**
   * One minute of tolerance covers the time between the code under test reading the clock and the
   * assertion reading it.
   */
  private static final long SLACK = 60 * 1000;

  private CloudPrefs prefs;
  private OfferManager offers;

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, false);
    DecoderHolder.init(app, false);
    OnlineProperties.init(app.getResources(), "df.properties", R.string.staticOnlineProperty, true);
    // sample the offer stats away: their upload is signed with the hidden digest
    Properties remote = new Properties();
    remote.setProperty("prop.frequency.DfOff*", "2000000000");
    OnlineProperties.getInstance().applyProperties(remote, false);
    prefs = DecoderHolder.getInstance();
    offers = OfferManager.getInstance();
    // Both offer timestamps start unset, so refreshOffer schedules from scratch instead of
    // resuming what an earlier test in the same process left behind.
    prefs.setValue(PrefKeys.offerTsCurEnd, OfferManager.unsetTime);
    prefs.setValue(PrefKeys.offerTs, OfferManager.unsetTime);
    prefs.bumpVersion(PrefKeys.offerCountNotBought);
    prefs.bumpVersion(PrefKeys.levelPlays);
    PrefsRegistry.getDefaultStore().putInt(GameActivity.prefKeyFirstVersionCode, 187);
    offers.refreshOffer();
  }

  private void assertNear(long expected, long actual) {
    assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < SLACK);
  }

  @Test
  public void firstOfferIsScheduledSevenDaysOutOrTwelveHoursForOldInstalls() {
    // Right after setUp no offer is running and the next one is due about seven days out. A
    // further refreshOffer before that time returns null.
    assertNull(offers.getCurrentOffer());
    assertNear(System.currentTimeMillis() + 7 * DAY, prefs.getValue(PrefKeys.offerTs));
    assertNull(offers.refreshOffer());

    prefs.setValue(PrefKeys.offerTs, OfferManager.unsetTime);
    // An install whose recorded first version code is 150 gets its first offer after twelve hours
    // instead.
    PrefsRegistry.getDefaultStore().putInt(GameActivity.prefKeyFirstVersionCode, 150);
    offers.refreshOffer();
    assertNear(System.currentTimeMillis() + 12 * HOUR, prefs.getValue(PrefKeys.offerTs));
    assertFalse(offers.isActive());
  }

  @Test
  public void dueOfferRunsOneHourSurvivesRestartAndExpiresOnTime() throws Exception {
    // Setting offerTs one millisecond in the past makes the offer due now.
    prefs.setValue(PrefKeys.offerTs, System.currentTimeMillis() - 1);
    DiamondPackItem offer = offers.refreshOffer();
    assertNotNull(offer);
    // The chosen offer is one of the three special offer ids; the test does not pin down which
    // one.
    assertTrue(offer.productId, Arrays.asList(OfferIds.specialOfferOneId, OfferIds.specialOfferTwoId,
        OfferIds.specialOfferThreeId).contains(offer.productId));
    assertTrue(offers.isActive());
    assertNear(HOUR, offers.getRemainingMs());

    // Clearing the private currentOffer field by reflection drops the in-memory offer.
    // refreshOffer must then hand back the very same item and report it pending while its end time
    // is still ahead.
    Field current = OfferManager.class.getDeclaredField("currentOffer");
    current.setAccessible(true);
    current.set(offers, null);
    assertSame(offer, offers.refreshOffer());
    assertTrue(offers.isPending());

    // Moving the end time into the past expires the offer. refreshOffer then returns null, resets
    // offerTsCurEnd to unsetTime, reports zero remaining time, stores now as offerLastTs and
    // schedules the next offer.
    prefs.setValue(PrefKeys.offerTsCurEnd, System.currentTimeMillis() - 1);
    assertFalse(offers.isActive());
    assertNull(offers.refreshOffer());
    assertEquals(OfferManager.unsetTime, prefs.getValue(PrefKeys.offerTsCurEnd));
    assertEquals(0, offers.getRemainingMs());
    assertFalse(offers.isPending());
    long now = System.currentTimeMillis();
    assertNear(now, prefs.getValue(PrefKeys.offerLastTs));
    // counter 1 on the curve (0 -> 14 days, 8 -> 60 days)
    assertNear(now + (long) (19.75 * DAY), prefs.getValue(PrefKeys.offerTs));
  }

  @Test
  public void activePlayersGetTheOfferUpToHalfTheDelayEarly() {
    // With six level plays added, an offer due in eight days is still withheld, but one due in six
    // days is handed out at once.
    prefs.addInt(PrefKeys.levelPlays, 6);
    prefs.setValue(PrefKeys.offerTs, System.currentTimeMillis() + 8 * DAY);
    assertNull(offers.refreshOffer());
    prefs.setValue(PrefKeys.offerTs, System.currentTimeMillis() + 6 * DAY);
    assertNotNull(offers.refreshOffer());
  }
}
