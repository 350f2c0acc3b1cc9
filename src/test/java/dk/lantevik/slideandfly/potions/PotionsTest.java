/*
 * Checks the potion tables and how the quest potion's price follows achievement progress. The
 * first test takes each PotionType and matches its name, icon and price by ordinal. The second
 * test initialises DeviceInfo, PrefsRegistry and DecoderHolder before any achievement or price
 * lookup. It then completes visible achievements one at a time, records the quest price before
 * each and once after the last, and finally clears the flags it set.
 */
package dk.lantevik.slideandfly.potions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dk.lantevik.slideandfly.potions.Potions.PotionType;

import game.Achievement;
import game.AchievementLevels;
import game.AchievementStore;
import game.DecoderHolder;
import game.DeviceInfo;
import game.PrefsRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PotionsTest {

  @Test
  public void everyTypeHasItsOwnNameIconAndPrice() {
    // Indexed by ordinal, so the order must follow PotionType's declaration order; Quest's slot is
    // skipped below because its price depends on achievements.
    int[] prices = {3000, 2000, 2500, 2000};
    for (PotionType t : PotionType.values()) {
      assertEquals(t.name(), Potions.names[t.ordinal()]);
      // Compared ignoring case, so a type named Foo matches an icon named POTIONFOO.
      assertTrue(Potions.icons[t.ordinal()].name().equalsIgnoreCase("potion" + t.name()));
      if (t != PotionType.Quest) {
        assertEquals(prices[t.ordinal()], Potions.getPrice(t).getValue());
      }
    }
  }

  @Test
  public void questPotionGetsCheaperAsTheLevelsQuestsAreCompleted() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, false);
    DecoderHolder.init(app, false);
    List<Integer> prices = new ArrayList<>();
    List<Integer> done = new ArrayList<>();
    Achievement[] open;
    // The visible list is read again each round: completing the first entry changes it, and the
    // loop ends when it is empty.
    while ((open = AchievementLevels.getVisibleAchievements()).length > 0) {
      prices.add(Potions.getPrice(PotionType.Quest).getValue());
      AchievementStore.setFlag(open[0].achievementId, true);
      done.add(open[0].achievementId);
    }
    // One price after the last completion, so prices always has one entry more than done.
    prices.add(Potions.getPrice(PotionType.Quest).getValue());
    // Undoes each flag set above, so the stored achievement state is left as the loop found it.
    for (int id : done) {
      AchievementStore.clearFlag(id);
    }
    // The expected tail is cut to the number of prices recorded. With three achievements open the
    // run gives 20000, 15000, 10000, 0. With one open it gives only 10000, 0.
    assertEquals(Arrays.asList(20000, 15000, 10000, 0).subList(4 - prices.size(), 4), prices);
    // With no achievements open, a lone 0 would also match the tail, so at least one completion is
    // required.
    assertTrue(prices.size() > 1);
  }
}
