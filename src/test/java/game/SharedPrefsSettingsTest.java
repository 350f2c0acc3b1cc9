/*
 * Checks that the default settings store reads back each typed value it wrote, returns defaults
 * for absent keys, drops removed and blank keys, adds to stored counters and keeps types when
 * copying.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Typed reads and writes of the settings store (the plain, unsigned ones). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsSettingsTest {

  private SharedPrefsSettings store;

  /**
   * Clearing the store after init keeps keys written by one test out of the next.
   */
  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, false);
    store = PrefsRegistry.getDefaultStore();
    store.clear2();
  }

  @Test
  public void eachTypeReadsBackWhatWasWrittenAndTheDefaultWhenAbsent() {
    // Absent keys return the passed default; the string reader that takes no default gives an
    // empty string.
    assertFalse(store.contains2("coins"));
    assertEquals(7, store.getInt2("coins", 7));
    assertTrue(store.getBoolean2("sound", true));
    assertEquals("", store.getStringOrEmpty("name"));

    store.putInt("coins", 42);
    // 1L << 40 lies beyond int range, so it reads back intact only if stored as a long.
    store.putLong("firstStart", 1L << 40);
    store.putBoolean("sound", false);
    store.putFloat("volume", 0.25f);
    store.putString("name", "Puff");
    assertTrue(store.contains2("coins"));
    assertEquals(42, store.getInt2("coins", 7));
    assertEquals(1L << 40, store.getLong2("firstStart", 0));
    assertFalse(store.getBoolean2("sound", true));
    assertEquals(0.25f, store.getFloat2("volume", 1f), 0);
    assertEquals("Puff", store.getString2("name", null));
  }

  @Test
  public void removeAndBlankStringsDropTheKey() {
    store.putInt("coins", 3);
    store.putString("name", "Puff");
    store.remove("coins");
    // A string of spaces counts as blank and removes the key, as remove does for coins.
    store.putString("name", "  ");
    assertFalse(store.contains2("coins"));
    assertFalse(store.contains2("name"));
    assertEquals(0, store.getIntOrZero("coins"));

    store.putInt("quest_1", 1);
    store.putInt("quest_2", 2);
    store.putInt("other", 3);
    // With true, every key starting with quest_ goes and other keys stay.
    store.removeKey("quest_", true);
    assertFalse(store.contains2("quest_1"));
    assertFalse(store.contains2("quest_2"));
    assertTrue(store.contains2("other"));
  }

  @Test
  public void addIntCountsUpFromTheStoredValue() {
    // addInt returns the new total: 0 + 5 = 5, then 5 - 2 = 3.
    assertEquals(5, store.addInt("games", 5));
    assertEquals(3, store.addInt("games", -2));
    assertEquals(3, store.getInt2("games", 0));
    // With no stored wins, the 1 and 10 given sum to 11.
    assertEquals(11, store.addToInt("wins", 1, 10));
  }

  @Test
  public void copyFromKeepsEachValueType() {
    // CloudSettingsStore.loadFromJson copies a device's cloud data into its stored copy this way
    MemorySettings cloud = new MemorySettings();
    cloud.putInt("coins", 9);
    // The timestamp exceeds int range, so reading it back as a long checks that the copy kept its
    // type.
    cloud.putLong("@CloudTs", 123456789012L);
    cloud.putBoolean("CloudTypeInfo", true);
    cloud.putString("name", "Puff");
    store.copyFrom(cloud);
    assertEquals(9, store.getInt2("coins", 0));
    assertEquals(123456789012L, store.getLong2("@CloudTs", 0));
    assertTrue(store.getBoolean2("CloudTypeInfo", false));
    assertEquals("Puff", store.getStringOrEmpty("name"));
  }
}
