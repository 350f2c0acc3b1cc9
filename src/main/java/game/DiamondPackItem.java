/*
 * Describes one purchasable diamond pack. The constructor stores the amount in a SecureInt and
 * builds its display labels once. buildDialog turns those labels and the icon into a clickable
 * widget whose listener opens the purchase screen for the pack's id. initialize adds the pack's
 * diamonds and records an analytics event, and release spends the same amount.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class DiamondPackItem extends Product {
    private static int paddingX = 5;
    private static int paddingY = 5;

    private final SecureInt diamondProduct;

    public String discountLabel;
    public ScaledBitmapDefinitions.Drawable icon;
    String amountLabel;

    public DiamondPackItem(int amount, final String id, ScaledBitmapDefinitions.Drawable icon, String discountLabel) {
        super();
        // Integer division drops the remainder, so 5000 gives "5.000 Diamonds" and 50000 gives
        // "50.000 Diamonds".
        productType = (amount / 1000) + ".000 Diamonds";
        diamondProduct = new SecureInt(amount);
        this.productId = id;
        // Amounts of 10000 or more are shortened to thousands, so 50000 shows as "50K" while 5000
        // stays "5000".
        if (amount > 9999) {
            amountLabel = (amount / 1000) + "K";
        } else {
            amountLabel = amount + "";
        }
        this.icon = icon;
        this.discountLabel = discountLabel;
    }

    @Override
    public void initialize() {
        DiamondPotionManager.addDiamonds(diamondProduct);
        Analytics.trackEvent("diamonds_spent", "purchased_diamond_pack", productType + diamondProduct, 1L);
    }

    @Override
    public void release() {
            DiamondPotionManager.spendDiamonds(diamondProduct);
    }

    @Override
    public SecureInt getDrawable() {
        return diamondProduct;
    }

    public UiObject buildDialog() {
        final ContainerWidget container = new ContainerWidget(false);
        container.alignCenter();
        container.addText(discountLabel, GLRegistry.getTextSize(DebugDraw.mediumTextSize));
        container.addText(amountLabel, GLRegistry.getTextSize(DebugDraw.mediumTextSize));
        container.addChild(new ImageWidget(icon));
        container.padding = paddingX;
        container.padding = paddingY;
        container.setBackground(ScaledBitmapDefinitions.Drawable.btn3_outline);
        // The listener holds this pack and, on select, passes its product id to showMessage.
        container.setListener(new PackClickListener(this), -1);

        return container;
    }

    public static void showMessage(final String id) {
        ScreenManager.getInstance().showPurchase(id);
    }

}
