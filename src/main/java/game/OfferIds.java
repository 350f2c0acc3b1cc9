/*
 * Holds the ids of three regular diamond packs and three special offers. When the class is
 * initialized, the static block registers one DiamondPackItem for each id in EventLogger.cache
 * under that id. OfferManager later looks up the special offers there by id.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class OfferIds {
    public static final String packOneId = "dpone";
    public static final String packTwoId = "dptwo";
    public static final String packThreeId = "dpthree";

    public static final String specialOfferOneId = "dpspecialofferone";
    public static final String specialOfferTwoId = "dpspecialoffertwo";
    public static final String specialOfferThreeId = "dpspecialofferthree";

    static {
        // Each special offer reuses the amount and icon of the matching regular pack and differs
        // only in its id and discount label.
        EventLogger.cache.put(packOneId, new DiamondPackItem(5000, packOneId, ScaledBitmapDefinitions.Drawable.diamondForBuyButton, "  0% off  "));
        EventLogger.cache.put(packTwoId, new DiamondPackItem(50000, packTwoId, ScaledBitmapDefinitions.Drawable.diamondForBuyButton2, "25% off"));
        EventLogger.cache.put(packThreeId, new DiamondPackItem(500000, packThreeId, ScaledBitmapDefinitions.Drawable.diamondForBuyButton3, "50% off"));
        EventLogger.cache.put(specialOfferOneId, new DiamondPackItem(5000, specialOfferOneId, ScaledBitmapDefinitions.Drawable.diamondForBuyButton, "50% off"));
        EventLogger.cache.put(specialOfferTwoId, new DiamondPackItem(50000, specialOfferTwoId, ScaledBitmapDefinitions.Drawable.diamondForBuyButton2, "65% off"));
        EventLogger.cache.put(specialOfferThreeId, new DiamondPackItem(500000, specialOfferThreeId, ScaledBitmapDefinitions.Drawable.diamondForBuyButton3, "75% off"));
    }
}
