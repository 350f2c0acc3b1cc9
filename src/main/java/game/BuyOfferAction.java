package game;

/**
 * Opens the purchase of the offer captured when the dialog was built.
 */
final class BuyOfferAction implements Runnable {
	final DiamondPackItem offer;

	BuyOfferAction(DiamondPackItem offer) {
		this.offer = offer;
	}

	@Override
	public void run() {
		OfferManager mgr = OfferManager.getInstance();
		mgr.loadSettings(offer.productId);
	}
}
