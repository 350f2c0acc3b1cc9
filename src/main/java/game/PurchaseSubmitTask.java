/*
 * Runnable that reports one purchase to a game server. run builds a query URL from the order
 * fields, the device's customer id and the app version code, signs it and fetches it. A failure is
 * logged and never rethrown.
 */
package game;

import java.io.IOException;
import java.net.URL;

class PurchaseSubmitTask implements Runnable {

   final PurchaseReporter reporter;
   private final String orderId;
	private final long purchaseTime;
	private final String productId;
	private final String status;
	
	
	public PurchaseSubmitTask(PurchaseReporter reporter, String orderId,
			long purchaseTime, String productId, String status) {
	   this.reporter = reporter;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.productId = productId;
		this.status = status;
	}

	@Override
   public void run() {
		// The server base comes from the game.servers system property, with a built-in default
		// when the property is unset.
		String url = System.getProperty("game.servers", "http://games.example") + "/highscore/php/submitPurchaseInformation.php?orderId=" + RequestSigner.urlEncode(this.orderId);
		// The time is encoded with RequestSigner.longToText, and the version code below is
		// appended as a plain number; the other values are URL-encoded.
		url += "&purchaseTime=" + RequestSigner.longToText(purchaseTime);
		url += "&productId=" + RequestSigner.urlEncode(productId);
		url += "&status=" + RequestSigner.urlEncode(status);
		url += "&deviceId=" + RequestSigner.urlEncode(PrefsRegistry.getDefaultStore().getOrCreateCustomerId());
		DeviceInfo di = DeviceInfo.getInstance();
		url += "&appVersion=" + di.versionCode;

		// Remaining spaces become '+' before signing, so the signature covers exactly the URL that
		// is fetched.
		url = url.replace(' ', '+');
		url = url + RequestSigner.signRequest(url);
		try {
			URL urlObj = new URL(url);
			HttpUtil.fetch(urlObj);
		} catch (IOException e) {
			if(Logger.warnings) {
				Logger.warn("Acme", "Url: " + url, e);
			}
		} catch (Exception e) {
			if(Logger.errors) {
				Logger.error("Acme", "Url: " + url, e);
			}
		}
		   
	}
}
