/*
 * Initialising the resource utility on the test application must yield a free, non-beta build with
 * at least four ranks and version 6.31.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceUtilTest {

  @Test
  public void loadsTheAppResources() {
    // Static resources are cleared first, so nothing another test left in this process carries
    // over.
    ResourceUtil.resources = null;
    DeviceInfo.init(RuntimeEnvironment.getApplication(), false);
    ResourceUtil.init(RuntimeEnvironment.getApplication());
    assertFalse(ResourceUtil.fullVersion);
    assertFalse(ResourceUtil.isBeta);
    assertTrue(ResourceUtil.ranks.length >= 4);
    assertEquals("6.31", ResourceUtil.gameVersion);
  }
}
