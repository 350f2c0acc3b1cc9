/*
 * Drives the game from the main menu through the potions shop to a diamond purchase. PlayStore is
 * installed either without paying or with a test RSA key pair whose public half goes into
 * GameHost.billingKey. Each test starts from AppStart.freshProcess. tearDown stops the app, closes
 * the local HTTP listener, uninstalls PlayStore and restores the billing key. Diamond counts are
 * read before a purchase and compared afterwards, and dialog text is gathered by walking the
 * latest dialog's view tree. The offer test moves the stored offer timestamps rather than the
 * clock.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.lantevik.slideandfly.AppStart;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.MainScreen;

import host.PlayStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying a diamond pack from the main menu through the Play Store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiamondPurchaseTest {

	/**
	 * Set only by the test that checks the purchase report, hence the null check in tearDown.
	 */
	private Network server;

	@Before
	public void freshProcess() throws ReflectiveOperationException, InterruptedException {
		AppStart.freshProcess();
	}

	@After
	public void tearDown() throws IOException {
		AppStart.stop();
		if (server != null) {
			server.close();
		}
		PlayStore.uninstall();
		// Restores the value that payingStore overwrites.
		GameHost.billingKey = "YOUR_BILLING_PUBLIC_KEY";
	}

	/** The texts of the dialog on show, one a line. */
	static String dialogText() {
		// Only a dialog still on show counts; otherwise the empty string is returned and any
		// contains check fails.
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder out = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Depth-first over the view tree, so texts come out in child order, one per line.
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** POTIONS from the menu, as a player taps it; the help that a first visit shows is closed. */
	static void openPotionsShop(SlideAndFlyActivity activity) {
		AppStart.tap(activity, "POTIONS");
		AppStart.runUntil(activity, PotionsShopScreen.class, 3000);
		// Closing the first-visit help lets later taps reach the shop.
		if (AppStart.overlay() instanceof HelpScreen) {
			AppStart.tap(activity, "Close");
		}
	}

	private static SlideAndFlyActivity buyFirstPack() {
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		openPotionsShop(activity);
		AppStart.tap(activity, "#3");
		AppStart.runUntil(activity, BuyDiamondsDialog.class, 3000);
		AppStart.tap(activity, "  0% off  ");
		return activity;
	}

	@Test
	public void anUnpaidPackGivesNoDiamondsAndThePlayerIsTold() {
		// Installed without pay, so the order goes unpaid.
		PlayStore.install();
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		SlideAndFlyActivity activity = buyFirstPack();
		assertEquals(diamonds, DiamondPotionManager.getDiamonds().getValue());
		assertTrue(dialogText(), dialogText().contains("Error purchasing sku"));
	}

	/** The test's own key pair stands in for the app's: the store signs paid orders with it. */
	private static void payingStore() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		// The app checks order signatures against this public key, and pay hands the store the
		// matching private key, so paid orders verify.
		GameHost.billingKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		PlayStore.install();
		PlayStore.pay(keys.getPrivate());
	}

	private static void checkout(SlideAndFlyActivity activity) {
		PlayStore.checkout(activity);
		// Runs frames until PlayStore owns nothing or 20 frames pass. One more frame follows the
		// loop, so the step after consumption also gets a frame.
		for (int i = 0; i < 20 && PlayStore.owned() > 0; i++) {
			AppStart.frame(activity);
		}
		AppStart.frame(activity);
	}

	@Test
	public void aPaidPackIsCreditedConsumedRecordedAndReported() throws Exception {
		payingStore();
		server = new Network();
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		SlideAndFlyActivity activity = buyFirstPack();
		checkout(activity);
		// The first pack adds 5000 diamonds, and owned() back at 0 shows it was consumed.
		assertEquals(diamonds + 5000, DiamondPotionManager.getDiamonds().getValue());
		assertEquals(0, PlayStore.owned());
		assertTrue(dialogText(), dialogText().contains("Purchase of 5.000 Diamonds completed"));
		AppStart.tap(activity, "Order History");
		assertTrue(dialogText(), dialogText().contains("Id:      GPA.test-1\nItem:     5.000 Diamonds"));
		// The report arrives on another thread, so this polls up to 40 times at 50 ms, about two
		// seconds in all.
		for (int i = 0; i < 40 && !server.requests.toString().contains("submitPurchaseInformation"); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.requests.toString(), server.requests.toString().contains(
				"GET http://games.example/highscore/php/submitPurchaseInformation.php?orderId=GPA.test-1&"));

		// a second pack in the same run is its own order
		AppStart.tap(activity, "25% off");
		// The 25% off pack adds 50000, so the total is 5000 plus 50000, 55000 over the starting
		// count.
		checkout(activity);
		assertEquals(dialogText(), diamonds + 55000, DiamondPotionManager.getDiamonds().getValue());
	}

	@Test
	public void aDueSpecialOfferAppearsIsBoughtAndEndsAfterItsHour() throws Exception {
		payingStore();
		// the first offer was scheduled for a moment ago
		DecoderHolder.getInstance().setValue(PrefKeys.offerTsCurEnd, OfferManager.unsetTime);
		DecoderHolder.getInstance().setValue(PrefKeys.offerTs, System.currentTimeMillis() - 1);
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		DiamondPackItem offer = OfferManager.getInstance().getCurrentOffer();
		// The due offer shows as an overlay at start.
		assertTrue(AppStart.overlay() != null && offer != null);
		AppStart.tap(activity, "Buy");
		checkout(activity);
		// The diamonds credited equal the offer drawable's value.
		assertEquals(diamonds + offer.getDrawable().getValue(), DiamondPotionManager.getDiamonds().getValue());

		backToTheMenu(activity);
		// button throws AssertionError when no such button shows; the check after the hour relies
		// on this.
		AppStart.button("OFFER");
		// the offer's hour passes: the app reads the real clock, so its stored end moves back an hour
		long end = DecoderHolder.getInstance().getValue(PrefKeys.offerTsCurEnd);
		DecoderHolder.getInstance().setValue(PrefKeys.offerTsCurEnd, end - Duration.ofHours(1).toMillis());
		backToTheMenu(activity);
		// Back at the menu after the hour, the offer is inactive and the next offer time lies in
		// the future.
		assertFalse(OfferManager.getInstance().isActive());
		assertTrue(DecoderHolder.getInstance().getValue(PrefKeys.offerTs) > System.currentTimeMillis());
		try {
			AppStart.button("OFFER");
			fail("the offer still shows");
		} catch (AssertionError expected) {
		}
		assertEquals(null, OfferManager.getInstance().getCurrentOffer());
	}

	private static void backToTheMenu(SlideAndFlyActivity activity) {
		openPotionsShop(activity);
		// From the shop, #1 leads back to the main menu.
		AppStart.tap(activity, "#1");
		AppStart.runUntil(activity, MainScreen.class, 3000);
	}

	/** The network as the test sees it: every HTTP request goes through this listener, which answers 200. */
	static class Network implements Runnable {
		/**
		 * A StringBuffer, because the listener thread appends while the test thread reads.
		 */
		final StringBuffer requests = new StringBuffer();
		final ServerSocket socket;
		final ProxySelector original = ProxySelector.getDefault();

		Network() throws IOException {
			// Port 0 takes any free loopback port, with a backlog of 50.
			socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread thread = new Thread(this);
			thread.setDaemon(true);
			// A daemon thread, so it cannot keep the JVM alive if close is not called.
			thread.start();
			// Sets the JVM-wide default proxy to this listener, so connections that consult
			// ProxySelector send their request line here; the previous default is kept for close.
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort())));
		}

		@Override
		public void run() {
			while (!socket.isClosed()) {
				try (Socket client = socket.accept()) {
					// Only the first line (method, URL and version) is recorded, which is what the
					// report assertion matches.
					requests.append(new BufferedReader(new InputStreamReader(client.getInputStream())).readLine()).append('\n');
					// Content-Length 0 gives an empty body, and try-with-resources closes the
					// connection afterwards.
					client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				} catch (IOException e) {
					// closed
				}
			}
		}

		void close() throws IOException {
			// Restores the earlier proxy first, then closing the socket makes accept throw and the
			// loop ends on isClosed.
			ProxySelector.setDefault(original);
			socket.close();
		}
	}
}
