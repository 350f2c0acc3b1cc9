/*
 * Checks that the preference content provider lists every stored preference with its value and a
 * type code. It uses a plain Application, so the test sets up the device info and the preference
 * store itself, clears the store, writes the app's defaults and four values of other types, and
 * registers the provider under its authority. It then queries the whole provider and keys the rows
 * by name.
 */
package dk.lantevik.slideandfly;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import dk.lantevik.slideandfly.PreferenceProvider.ColumnTypes;

import game.DeviceInfo;
import game.PrefsRegistry;
import game.SharedPrefsSettings;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceProviderTest {

  @Test
  public void queryReturnsEveryDefaultPreferenceWithItsType() {
    Application app = RuntimeEnvironment.getApplication();
    // With a plain Application none of the app's own start-up runs, so these set up what the
    // provider reads.
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, true);
    PrefsRegistry.init(app, false);
    SharedPrefsSettings store = PrefsRegistry.getDefaultStore();
    // Starts from an empty store, so the row count depends only on the defaults and the four
    // values put below.
    store.clear2();
    new SlideAndFlyApplication().setDefaultPreferences();
    store.putInt("i", 7);
    store.putLong("l", 8L);
    store.putString("s", "x");
    store.putFloat("f", 1.5f);
    // Registers the provider under the authority the query below uses; without it the resolver
    // would find no provider.
    Robolectric.setupContentProvider(PreferenceProvider.class, "com.valdatro.slideandflyfull.prefs");

    Map<String, String> rows = new HashMap<>();
    try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.valdatro.slideandflyfull.prefs"), null, null, null, null)) {
      while (c.moveToNext()) {
        // Each row is recorded as "value/typeCode", where the code is the ordinal of a ColumnTypes
        // constant.
        rows.put(c.getString(c.getColumnIndex("KEY")), c.getString(c.getColumnIndex("VALUE")) + "/" + c.getInt(c.getColumnIndex("TYPE")));
      }
    }
    // Ten rows in all, four of which are the values put here.
    assertEquals(10, rows.size());
    assertEquals("true/" + ColumnTypes.Boolean.ordinal(), rows.get("prefKeySoundOn"));
    assertEquals("false/" + ColumnTypes.Boolean.ordinal(), rows.get("prefKeyShowFPS"));
    assertEquals("7/" + ColumnTypes.Int.ordinal(), rows.get("i"));
    assertEquals("8/" + ColumnTypes.Long.ordinal(), rows.get("l"));
    assertEquals("x/" + ColumnTypes.String.ordinal(), rows.get("s"));
    assertEquals("1.5/" + ColumnTypes.Float.ordinal(), rows.get("f"));
  }
}
