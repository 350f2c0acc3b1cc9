/*
 * Handles the Buy button for one potion type: Quest packs are gated by comparing the visible
 * achievement count with DiamondPotionManager's saved count, while other types buy at once.
 * purchase spends diamonds through DiamondPotionManager and then moves to LevelUpScreen or
 * notifies the current screen, or opens the buy-diamonds dialog when the player cannot afford it.
 */
package game;

import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator.Dialogs;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

	class PotionBuyAction implements Selectable {
        private final PotionType potionType;

		public PotionBuyAction(PotionType potionType) {
			this.potionType = potionType;
		}

		@Override
        public void onSelect(int id) {
            if (this.potionType == PotionType.Quest) {
                int savedCount = DiamondPotionManager.getSavedCount();
                int shownCount = AchievementLevels.getVisibleAchievements().length;
                // needed is the shortfall named in the message, e.g. 5 visible achievements and 3
                // saved gives 2, so the dialog asks for 2 other packs.
                int needed = shownCount - savedCount;
                // With no visible achievements the purchase is refused before needed is checked.
                if(shownCount <= 0) {
                    DialogBuilder b = new DialogBuilder();
                    b.setTitle("Not Available");
                    b.setMessage("No Quests available to complete at the moment.");
                    b.setAcceptLabel("Close");
                    b.show();
                } else if(needed > 0) {
                    DialogBuilder b = new DialogBuilder();
                    b.setTitle("Not Available");
                    b.setMessage("Purchase " + needed + " other potion packs first.");
                    b.setAcceptLabel("Close");
                    b.show();
                } else {
                	boolean bought = purchase();
                	// The streak is cleared only when the Quest purchase went through.
                	if (bought) AchievementStore.clearStreak();
                }
            } else purchase();
        }

		private boolean purchase() {
			boolean bought;
        	if (DiamondPotionManager.canAfford(potionType)) {
                DiamondPotionManager.buyPotion(potionType);
                // A Quest pack below max level moves to LevelUpScreen. Every other purchase
                // notifies the current screen, which is rebuilt with the new balance and counts.
                if(potionType == PotionType.Quest && !AchievementLevels.isMaxLevel()) {
                    ScreenManager.getInstance().setScreen(new LevelUpScreen());
                } else {
                	ScreenManager.getInstance().notifyScreen();
                }
                bought = true;
            } else {
            	ScreenManager.getInstance()
            		.showDialog(Dialogs.DIALOG_PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD);
            	bought = false;
            }
			return bought;
		}
    }
