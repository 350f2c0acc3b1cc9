/*
 * Wheel prize for one potion of a given type: consume adds one potion through
 * DiamondPotionManager, and toBytes encodes it as a tag byte 1 followed by the type's ordinal.
 */
package game;

import dk.lantevik.slideandfly.potions.Potions;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

public class PotionWheelEntry extends WheelItem {
	PotionType potionType;

	public PotionWheelEntry(PotionType type) {
		super();
		this.potionType = type;
		title = Potions.names[type.ordinal()] + " Potion";
		drawable = Potions.icons[type.ordinal()];
	}

	@Override
	public void consume() {
		DiamondPotionManager.addPotions(potionType, new SecureInt(1));
	}

	@Override
	public byte[] toBytes() {
		return new byte[] { 1, (byte) potionType.ordinal() };
	}

}
