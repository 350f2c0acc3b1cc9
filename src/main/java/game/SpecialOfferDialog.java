/*
 * Fills a DialogBuilder with the current special offer: a countdown row, the offer's product type,
 * its icon and discount label, and a fixed message. Buy is wired to a BuyOfferAction for that
 * offer, and Close is given no action.
 */
package game;

import dk.lantevik.opengl.GLRegistry.TextSize;

public class SpecialOfferDialog {
    static TextSize textSize = TextSize.Medium;
    static int discountGap = 20;
    static int outerGap = 5;

	public static void populate(DialogBuilder dc) {
		dc.setTitle("Special Offer!");
		// The offer is read once here, so Buy targets this same offer object even if the current
		// offer changes later.
		DiamondPackItem currentOffer = OfferManager.getInstance().getCurrentOffer();

		ContainerWidget content = new ContainerWidget(false);
        ContainerWidget timeRow = new ContainerWidget(true);
        TextWidget text2 = new TextWidget("Time left: ", textSize);
        timeRow.addChild(text2);
        // CountdownLabel reads the remaining time itself when it is constructed.
        timeRow.addChild(new CountdownLabel());
        content.addChild(timeRow);
        timeRow.alignCenter();
        TextWidget title = new TextWidget(currentOffer.productType, textSize);
        content.addChild(title);
        ContainerWidget discountRow = new ContainerWidget(true);
        content.addChild(discountRow);
        discountRow.addChild(new ImageWidget(currentOffer.icon));
        TextWidget discount = new TextWidget(currentOffer.discountLabel
        		+ "!", TextSize.XL);
        discountRow.addChild(discount);
        discountRow.spacing = discountGap;
        discountRow.alignCenter();
        TextWidget message = new TextWidget(
        		"You were selected for a major discount!", textSize);
        content.addChild(message);
        content.spacing = outerGap;
        content.alignCenter();
        dc.setCustomContent(content);
        dc.setAcceptButton("Buy", new BuyOfferAction(currentOffer));
        dc.setLaterButton("Close", null);
	}

}
