/*
 * Checks the rules a round rests on directly against the player state, the level table and the
 * diamond and potion manager, without playing a round. Each test gets a fresh process with online
 * properties loaded and forgets it afterwards, so the stores start anew. Each expected value
 * follows from the calls before it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

import dk.lantevik.slideandfly.AppStart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scoring, quest and diamond rules a round rests on, on the app's own stores. */
@RunWith(RobolectricTestRunner.class)
public class RoundRulesTest {

	@Before
	public void freshProcess() throws ReflectiveOperationException, InterruptedException {
		AppStart.freshProcess();
		// The event log the rules report to reads its sampling from the online properties, as the activity loads them.
		OnlineProperties.init(RuntimeEnvironment.getApplication().getResources(), ResourceUtil.getString(R.string.onlinePropertyFileName),
				R.string.staticOnlineProperty, ResourceUtil.fullVersion);
	}

	@After
	public void tearDown() throws ReflectiveOperationException, InterruptedException {
		AppStart.forgetProcess();
	}

	@Test
	public void pickupsAndSwooshesScoreTheLevelsBonusIsAddedAndFireModeDoublesWhatIsEarned() {
		AchievementStore.setScore(5);
		// Every help slide's event is stored as having occurred, keyed by its ordinal.
		for (HelpSlideType type : HelpSlideType.values()) {
			DecoderHolder.getInstance().setValue(PrefKeys.gameEventOccurred.withSuffix("" + type.ordinal()), true);
		}
		GameGlobals.helpOverlay = new HelpSlideTracker();
		PlayerState player = GameGlobals.player = new PlayerState(LoadResult.forSinglePlayer());

		// Distance 105 is written per call as 10, 75 and 20; with multiplier 40 the score with
		// bonus is 105 + 42.
		player.addDiamond();
		player.addSpeedVial();
		player.applySwoosh(true);
		assertEquals(10 + 75 + 20, player.getTotalDistance());
		assertEquals(40, player.getMultiplier());
		assertEquals(105 + 42, player.getScoreWithBonus());

		// Fire mode doubles the diamond: distance goes from 105 to 125 with 10 of it as bonus, and
		// the one unit of fuel it leaves is used up by the next swoosh.
		player.setFireMode(true);
		player.addDiamond();
		assertEquals(105 + 2 * 10, player.getTotalDistance());
		assertEquals(10, player.getBonusDistance());
		assertEquals(1, player.getFireFuel());
		player.applySwoosh(false);
		assertEquals(0, player.getFireFuel());
		assertEquals(1, player.getSwooshCount());
		assertEquals(2, player.getStealthCount());
	}

	@Test
	public void aLevelUpMovesToTheNextLevelAndItsTitleWhileUnlockingCostsDiamonds() {
		// From index 4 on a title carries a level number: 42 gives Gold Level 14.
		assertEquals("Red Dragon", AchievementLevels.getTitle(0));
		assertEquals("Blue Dragon", AchievementLevels.getTitle(3));
		assertEquals("Blue Level 2", AchievementLevels.getTitle(4));
		assertEquals("Gold Level 14", AchievementLevels.getTitle(42));

		// Levelling up moves 0 to 1 with target score 10; levels up to 3 are open and 4 is locked.
		AchievementLevels.levelUp();
		assertEquals(1, AchievementLevels.getCurrentLevel());
		assertEquals("Green Dragon", AchievementLevels.getCurrentTitle());
		assertEquals(10, AchievementLevels.getTargetScore());
		// The level and the number of unlocked levels are kept under keys of their own.
		assertEquals(3, AchievementStore.getRoundCount());
		assertFalse(AchievementLevels.isLevelLocked(3));
		assertTrue(AchievementLevels.isLevelLocked(4));

		// Unlocking needs 2500: at 2499 nothing is spent, at 2500 all of it is, and the current
		// level stays 1.
		DiamondPotionManager.addDiamonds(new SecureInt(2499));
		AchievementLevels.unlockWithDiamonds();
		assertEquals(2499, DiamondPotionManager.getDiamonds().getValue());
		assertTrue(AchievementLevels.isLevelLocked(4));
		DiamondPotionManager.addDiamonds(new SecureInt(1));
		AchievementLevels.unlockWithDiamonds();
		assertEquals(0, DiamondPotionManager.getDiamonds().getValue());
		assertFalse(AchievementLevels.isLevelLocked(4));
		assertEquals(1, AchievementLevels.getCurrentLevel());
	}

	@Test
	public void aPotionPackCostsItsPriceAndADiamondDebtIsPaidWithPotions() throws InterruptedException {
		// 2600 less one speed pack leaves 100, so the pack costs 2500; it gives 3 potions.
		DiamondPotionManager.addDiamonds(new SecureInt(2600));
		assertTrue(DiamondPotionManager.canAfford(PotionType.Speed));
		assertFalse(DiamondPotionManager.canAfford(PotionType.Diamond));
		DiamondPotionManager.buyPotion(PotionType.Speed);
		assertEquals(100, DiamondPotionManager.getDiamonds().getValue());
		assertEquals(3, DiamondPotionManager.getPotionCount(PotionType.Speed).getValue());

		// Spending 150 with 100 owned empties the diamonds and takes all three potions.
		DiamondPotionManager.spendDiamonds(new SecureInt(150));
		assertEquals(0, DiamondPotionManager.getDiamonds().getValue());
		assertEquals(0, DiamondPotionManager.getPotionCount(PotionType.Speed).getValue());

		// Less than a whole pack left: the debt takes the rest.
		DiamondPotionManager.addDiamonds(new SecureInt(2500));
		DiamondPotionManager.buyPotion(PotionType.Speed);
		DiamondPotionManager.consumePotion(PotionType.Speed);
		// The second spend runs on a daemon thread joined for 10 seconds, so a spend that never
		// returns fails the test instead of stalling it; the two potions left after one is
		// consumed both go.
		Thread debt = new Thread(() -> DiamondPotionManager.spendDiamonds(new SecureInt(150)));
		debt.setDaemon(true);
		debt.start();
		debt.join(10000);
		assertFalse(debt.isAlive());
		assertEquals(0, DiamondPotionManager.getDiamonds().getValue());
		assertEquals(0, DiamondPotionManager.getPotionCount(PotionType.Speed).getValue());
	}
}
