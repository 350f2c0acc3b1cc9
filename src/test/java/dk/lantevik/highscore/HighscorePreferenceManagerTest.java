/*
 * Checks that HighscorePreferenceManager keeps the leaderboard radius, player name, best rank and
 * cached ranks in preferences, each test starting from a cleared store.
 */
package dk.lantevik.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dk.lantevik.highscore.HighscorePreferenceManager.Radius;

import game.DecoderHolder;
import game.DeviceInfo;
import game.PrefsRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighscorePreferenceManagerTest {

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, true);
    PrefsRegistry.init(app, false);
    // Clears the default store before init so defaults, not values from an earlier test, are read.
    PrefsRegistry.getDefaultStore().clear2();
    DecoderHolder.init(app, false);
    HighscorePreferenceManager.init();
  }

  @Test
  public void radiusDefaultsToGlobalAndKeepsTheChoice() {
    // With nothing stored, the radius is Global.
    assertEquals(Radius.Global, HighscorePreferenceManager.getRadius());
    for (Radius r : Radius.values()) {
      HighscorePreferenceManager.setRadius(r);
      assertEquals(r, HighscorePreferenceManager.getRadius());
    }
  }

  @Test
  public void playerNameIsReadBack() {
    HighscorePreferenceManager.setPlayerName("Ann");
    assertEquals("Ann", HighscorePreferenceManager.getPlayerName(""));
  }

  @Test
  public void rankOnlyRisesAndIsKeptPerList() {
    HighscorePreferenceManager.updateHighScoreRank(5, 1);
    // A lower rank after 5 leaves 5 stored, and list 2, never updated, reads 0.
    HighscorePreferenceManager.updateHighScoreRank(3, 1);
    assertEquals(5, HighscorePreferenceManager.getHighScoreRank(1));
    assertEquals(0, HighscorePreferenceManager.getHighScoreRank(2));
  }

  @Test
  public void cachedRanksAreStoredWithTheirDatePerList() {
    assertEquals("", HighscorePreferenceManager.getCachedRanks(1));
    // Before any ranks are cached, the text is empty and the date is the epoch, time 0.
    assertEquals(0L, HighscorePreferenceManager.getCachedRanksDate(1).getTime());
    long before = System.currentTimeMillis();
    HighscorePreferenceManager.setCachedRanks(1, "10;20;30;40");
    assertEquals("10;20;30;40", HighscorePreferenceManager.getCachedRanks(1));
    // Setting the ranks stamps them with the current time, so the date is not before the call.
    assertTrue(HighscorePreferenceManager.getCachedRanksDate(1).getTime() >= before);
    // Ranks of list 1 do not leak into list 2.
    assertEquals("", HighscorePreferenceManager.getCachedRanks(2));
  }
}
