/*
 * Builds the shop's potion list with one row per potion type. Each row holds a Buy label, the
 * type's potion count beside a chest icon, the diamond price, a clickable preview icon and the
 * name, spaced with constants from PotionsShopScreen. createPotionDialog builds the detail dialog
 * that PotionDetailAction shows. Counts and prices are read once at construction, so they change
 * on screen only when the panel is rebuilt.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.potions.Potions;
import dk.lantevik.slideandfly.potions.Potions.PotionType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class PotionPackPanel extends ContainerWidget {
    public PotionPackPanel() {
    	super(true);
    	WidgetFactory wf = ScreenManager.syncLock;
        this.padding = PotionsShopScreen.containerSpacing;
        // Potions.icons and names are indexed by the loop index, so they must follow PotionType's
        // declaration order.
        for (int i = 0; i < PotionType.values().length; i++) {
            PotionType potionType = PotionType.values()[i];
            ContainerWidget row = wf.addContainer(this, false);
            row.borderWidth = PotionsShopScreen.potionRowSpacing;
            row.alignCenter();
            row.padding = PotionsShopScreen.itemSpacing;
            TextWidget btnBuy = wf.addClickableLabel(row, "Buy",
            		new PotionBuyAction(potionType), -1);
            btnBuy.setPadding(PotionsShopScreen.buyButtonWidth);

            ContainerWidget priceBox = wf.addContainer(row, true);
            wf.addImage(priceBox, Drawable.miniChest);
            priceBox.addText("" + DiamondPotionManager.getPotionCount(potionType)
            		, GLRegistry.getTextSize(DebugDraw.counterTextSize));
            wf.addImage(priceBox, Drawable.diamondForCounter);
            wf.addSmallLabel(priceBox, "" + Potions.getPrice(PotionType.values()[i]).getValue() + " ");

            ImageWidget btnPreview = wf.addClickableImage(row, Potions.icons[i],
            		new PotionDetailAction(potionType), -1);
            btnPreview.setPadding(PotionsShopScreen.previewButtonWidth);
            wf.addShadowLabel(row, Potions.names[i]);
            row.setBackground(Drawable.btn_outline);
        }
	}

	/**
	 * ord indexes the Potions name, description and icon arrays; the Close button is given no
	 * action.
	 */
	public static WheelScreen createPotionDialog(int ord) {
        DialogBuilder b = new DialogBuilder();
        b.setTitle(Potions.names[ord]);
        b.setMessage(Potions.descriptions[ord]);
        b.setAcceptButton("Close", null);
        b.setIcon(Potions.icons[ord]);
        WheelScreen dialog = b.build();
        return dialog;
	}

}
