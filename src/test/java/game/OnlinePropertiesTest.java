/*
 * Checks how OnlineProperties interprets a properties map as the server supplies it. Each test
 * builds its own instance through the private constructor instead of using the process-wide one,
 * feeds it maps through applyProperties, and reads values through typed getters. Those getters
 * trim surrounding spaces and fall back to the caller's default. Keys ending in .full are read
 * only by the full version and keys ending in .trial only by the trial, while keys without a
 * suffix are read by both. A message counts only when the release version code lies inside its
 * min/max window.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import com.valdatro.slideandflyfull.R;

import java.lang.reflect.Constructor;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server's properties file as OnlineProperties reads it (PropertiesFetcher hands it to applyProperties). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlinePropertiesTest {

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, false);
    DecoderHolder.init(app, false);
    // Empties the cached properties value, so an instance created here starts without values
    // stored by an earlier test.
    DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesCache, "");
  }

  /** A fresh instance as OnlineProperties.init makes it (init keeps one per process). */
  private static OnlineProperties create(boolean fullVersion) throws Exception {
    // fullVersion true makes the instance read the .full keys, and false makes it read the .trial
    // keys.
    Constructor<OnlineProperties> c = OnlineProperties.class.getDeclaredConstructor(Resources.class, String.class, int.class, boolean.class);
    c.setAccessible(true);
    return c.newInstance(RuntimeEnvironment.getApplication().getResources(), "df.properties", R.string.staticOnlineProperty, fullVersion);
  }

  /**
   * Arguments alternate key and value. An odd count throws on the missing last value.
   */
  private static Properties props(String... keyValues) {
    Properties p = new Properties();
    for (int i = 0; i < keyValues.length; i += 2) {
      p.setProperty(keyValues[i], keyValues[i + 1]);
    }
    return p;
  }

  @Test
  public void eachVersionReadsItsOwnSuffixAndTypedValuesFallBackToDefaults() throws Exception {
    Properties p = props("message.full", " Hello full ", "messageNumber.full", "7", "messageGoToMarket.full", "true",
        "message.trial", "Hello trial", "messageNumber.trial", "9",
        "expired.title.full", "Update", "expiredVersionCode", "150", "expiredVersionCodeWarning", " 190 ",
        "speed", " 12 ", "bad", "x1", "flag", "1", "off", "0");
    OnlineProperties full = create(true);
    final int[] notified = {0};
    // The listener counts notifications. A single applyProperties call with true as its second
    // argument leads to two calls, which the assertion pins down.
    full.addListener(props -> notified[0]++);
    full.applyProperties(p, true);
    assertEquals(2, notified[0]);
    assertEquals("Hello full", full.getMessage());
    assertEquals(7, full.getMessageNumber());
    assertTrue(full.isMessageGoToMarket());
    assertEquals("Update", full.getExpiredTitle());
    assertEquals(150, full.getExpiredVersionCode());
    assertEquals(190, full.getExpiredVersionCodeWarning());
    assertEquals(12, full.getInt("speed", 3));
    // "x1" is not a number, so the default 3 comes back, and getIntNoLog also returns the default
    // for a missing key. For booleans, "1" reads as true, "0" as false, and a missing key gives
    // the default.
    assertEquals(3, full.getInt("bad", 3));
    assertEquals(3, full.getIntNoLog("missing", 3));
    assertTrue(full.getBoolean("flag", false));
    assertFalse(full.getBoolean("off", true));
    assertTrue(full.getBoolean("missing", true));

    OnlineProperties trial = create(false);
    trial.applyProperties(p, true);
    assertEquals("Hello trial", trial.getMessage());
    assertEquals(9, trial.getMessageNumber());
    assertFalse(trial.isMessageGoToMarket());
    // The trial instance sees no title because only expired.title.full was set. expiredVersionCode
    // has no suffix and reads 150 in both versions.
    assertEquals("", trial.getExpiredTitle());
    assertEquals(150, trial.getExpiredVersionCode());
  }

  @Test
  public void messageShowsOnlyForReleaseCodesInsideItsWindow() throws Exception {
    // Window bounds are built around the running build's release version code.
    int release = DeviceInfo.getInstance().releaseVersionCode;
    OnlineProperties op = create(true);
    // Three min/max pairs are tried. The first is exactly the release code on both sides and shows
    // the message. The second starts one above the release and hides it, and the third ends one
    // below the release and also hides it.
    String[] windows = {"" + release, "" + release, "" + (release + 1), "", "", "" + (release - 1)};
    for (int i = 0; i < windows.length; i += 2) {
      op.applyProperties(props("message.full", "News", "messageNumber.full", "4", "message2.full", "Visit",
          "message2.url.full", "http://x.example", "message2.buttonname.full", "Go",
          "messageMinVersionCode.full", windows[i], "messageMaxVersionCode.full", windows[i + 1]), true);
      boolean shown = i == 0;
      // A hidden message reads as number -1, empty text and hasMessage false, even though the
      // message2 keys are present.
      assertEquals(windows[i] + ".." + windows[i + 1], shown ? 4 : -1, op.getMessageNumber());
      assertEquals(shown ? "News" : "", op.getMessage());
      assertEquals(shown, op.hasMessage());
    }
    // message2 keys and a message number without message.full still give no message.
    op.applyProperties(props("message2.full", "Visit", "message2.url.full", "http://x.example",
        "message2.buttonname.full", "Go", "messageNumber.full", "5"), true);
    assertEquals(-1, op.getMessageNumber());
    assertFalse(op.hasMessage());
  }

  @Test
  public void storedPropertiesAreWhatTheNextStartLoads() throws Exception {
    // Values stored by one instance are what an instance created afterwards reads at once. This
    // includes the unsuffixed expiredVersionCode and the raw string returned by getProperty.
    create(true).storeProperties(props("message.full", "Cached", "messageNumber.full", "3", "expiredVersionCode", "100"));
    OnlineProperties next = create(true);
    // Before its first refresh a start has no load to wait for.
    next.waitForLoad(100);
    assertEquals("Cached", next.getMessage());
    assertEquals(3, next.getMessageNumber());
    assertEquals(100, next.getExpiredVersionCode());
    assertEquals("100", next.getProperty("expiredVersionCode", null));
  }

  @Test
  public void eventSamplingTakesTheOnlineFrequencyOfTheEventElseOfItsLongestWildcardPrefix() throws Exception {
    OnlineProperties op = create(true);
    op.applyProperties(props("prop.frequency.DFRESET", "3", "prop.frequency.DFR*", "7", "prop.frequency.DF*", "9",
        "prop.frequency.Ad*", "-1"), true);
    // Installs this instance in the private static field so lookupFrequency sees its map. The
    // finally block resets the field to null so later tests do not see it.
    java.lang.reflect.Field instance = OnlineProperties.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, op);
    try {
      // An exact key wins (DFRESET gives 3). Otherwise the longest matching wildcard prefix is
      // used: DFRSTSTRT takes DFR* (7) over DF* (9), and DFLVL3 matches only DF*. An Ad* value of
      // -1 gives back the default 50, the same as a name that matches nothing.
      assertEquals(3, EventLogger2.lookupFrequency("DFRESET", 50));
      assertEquals(7, EventLogger2.lookupFrequency("DFRSTSTRT", 50));
      assertEquals(9, EventLogger2.lookupFrequency("DFLVL3", 50));
      assertEquals(50, EventLogger2.lookupFrequency("AdIntShw", 50));
      assertEquals(50, EventLogger2.lookupFrequency("Other", 50));
    } finally {
      instance.set(null, null);
    }
  }
}
