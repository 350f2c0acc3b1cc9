package game;

/**
 * Activates the offer index captured when the dialog was built.
 */
final class BuyOfferAction implements Runnable {
	final DiamondPackItem offer;

	BuyOfferAction(DiamondPackItem offer) {
		this.offer = offer;
	}

	@Override
	public void run() {
		OfferManager mgr = OfferManager.getInstance();
		mgr.activateOffer(offer.offerIndex);
	}
}
