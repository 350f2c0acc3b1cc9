/*
 * Exercises CloudPrefs against the default PrefsRegistry store, which setUp clears before each
 * test. There are three kinds of key: max and latest keys take set values, while sum keys only
 * take addInt. Two devices are simulated in one process. The stored device id is removed before
 * each new CloudPrefs is made. A save serialized on one device is then deserialized on the other,
 * and each value is checked against its key's merge rule.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The cloud prefs' typed keys (plain Integer, String and Boolean values) and the merge of two devices' saves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPrefsTest {

  /**
   * spin's default of 6 is read back in the first test before any write.
   */
  private static final CloudPrefKey<Integer> best = CloudPrefKey.createMax("bestLevel", 0, Integer.class);
  private static final CloudPrefKey<Boolean> seen = CloudPrefKey.createMax("seenHelp", false, Boolean.class);
  private static final CloudPrefKey<String> name = CloudPrefKey.createLatest("highscorename", "", String.class);
  private static final CloudPrefKey<Integer> spin = CloudPrefKey.createLatest("COUNT_DOWN_TO_SPIN", 6, Integer.class);
  private static final CloudPrefKey<Integer> plays = CloudPrefKey.createSumInt("prefKeyLevelPlays");

  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, false);
    PrefsRegistry.getDefaultStore().clear2();
  }

  private CloudPrefs newDevice() {
    // Removing the stored id lets the next CloudPrefs take its own id, which the merge test checks
    // with assertNotEquals.
    PrefsRegistry.getDefaultStore().remove("PREF_KEY_MY_DEVICE_ID_FOR_CLOUD_SAVE");
    return new CloudPrefs(app, false);
  }

  /** The other device holds no copy yet, so the data must come from the serialized save. */
  private byte[] serializeAndForget(CloudPrefs device) {
    byte[] save = device.serialize();
    // Clears the shared preferences file named after the device id, so the receiving device learns
    // the data only from the byte array.
    app.getSharedPreferences(device.myDeviceId, 0).edit().clear().commit();
    return save;
  }

  @Test
  public void keysReadAndWriteByTheirType() {
    CloudPrefs prefs = newDevice();
    assertEquals(6, (int) prefs.getValue(spin));
    // addInt returns the new value even on a latest key: 6 plus -2 gives 4.
    prefs.setValue(spin, 6);
    // ScreenManager counts the wheel of fortune down with addInt
    assertEquals(4, prefs.addInt(spin, -2));
    assertEquals(4, (int) prefs.getValue(spin));

    prefs.addInt(plays, 4);
    prefs.addInt(plays, 1);
    assertEquals(5, (int) prefs.getValue(plays));
    try {
      // Sum keys reject setValue with UnsupportedOperationException.
      prefs.setValue(plays, 1);
      fail("a sum cannot be set");
    } catch (UnsupportedOperationException expected) {
    }
    // GameStats resets its per-level sums with bumpVersion
    prefs.bumpVersion(plays);
    assertEquals(0, (int) prefs.getValue(plays));
    prefs.addInt(plays, 2);
    assertEquals(2, (int) prefs.getValue(plays));
  }

  @Test
  public void twoSavesMergeByKeyType() throws Exception {
    CloudPrefs a = newDevice();
    a.setValue(best, 7);
    a.setValue(seen, true);
    a.setValue(name, "Ann");
    a.addInt(plays, 5);
    byte[] saveA = serializeAndForget(a);

    CloudPrefs b = newDevice();
    assertNotEquals(a.myDeviceId, b.myDeviceId);
    b.setValue(best, 3);
    b.setValue(seen, false);
    // The sleep puts Bo's write after Ann's, so the latest rule must choose Bo on both devices.
    Thread.sleep(5);
    b.setValue(name, "Bo");
    b.addInt(plays, 2);
    b.deserialize(saveA);
    assertEquals(1, b.deviceCount());
    assertMerged(b);

    // Merging in the other direction must give the same values, so the outcome does not depend on
    // which device merges.
    a.deserialize(serializeAndForget(b));
    assertEquals(1, a.deviceCount());
    assertMerged(a);
  }

  private static void assertMerged(CloudPrefs prefs) {
    // Worked values: the max of 7 and 3 is 7, the max of true and false is true, the latest of Ann
    // and Bo is Bo, and 5 plus 2 gives the sum 7.
    assertEquals("max", 7, (int) prefs.getValue(best));
    assertTrue("max", prefs.getValue(seen));
    assertEquals("latest", "Bo", prefs.getValue(name));
    assertEquals("sum", 7, (int) prefs.getValue(plays));
  }
}
