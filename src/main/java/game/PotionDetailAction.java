/*
 * Opens the potion's detail dialog as an overlay over the current screen;
 * PotionPackPanel.createPotionDialog builds it from the type's ordinal.
 */
package game;

import dk.lantevik.slideandfly.potions.Potions.PotionType;

	class PotionDetailAction implements Selectable {
        private final PotionType potionType;

		public PotionDetailAction(PotionType potionType) {
			this.potionType = potionType;
		}

		@Override
        public void onSelect(int id) {
            WheelScreen dialog = PotionPackPanel.createPotionDialog(potionType.ordinal());
        	ScreenManager.getInstance().setOverlay(dialog);
        }
    }
