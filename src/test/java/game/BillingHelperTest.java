/*
 * Feeds BillingHelper.handleActivityResult with hand-built result intents and records what its
 * purchase listener receives. Orders are signed with freshly generated RSA keys. This lets
 * verification be tried with the matching public key and with a key from another pair. JUnit makes
 * a new instance for each test, so both lists start empty. Entries are appended in call order and
 * asserted by index.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the billing helper judges the store's answer to a purchase: its signature, its response. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingHelperTest {

	/**
	 * A JSON order whose productId and developerPayload the accepted purchase is checked against.
	 */
	private static final String ORDER = "{\"orderId\":\"GPA.1\",\"productId\":\"dpone\",\"purchaseState\":0,"
			+ "\"developerPayload\":\"42\",\"purchaseToken\":\"t1\"}";

	/**
	 * Both lists grow by one entry per listener call, so index i in each belongs to the same
	 * answer.
	 */
	private final List<BillingResult> results = new ArrayList<>();
	private final List<Purchase> purchases = new ArrayList<>();

	/**
	 * SHA1withRSA over the string's bytes in the platform default charset, Base64-encoded. The
	 * helper's check must use the same algorithm for the first answer to be accepted.
	 */
	private static String sign(KeyPair keys, String data) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes());
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	/** The store's answer to request 20, as the helper that is waiting for it gets it. */
	private boolean answer(BillingHelper helper, int requestCode, int resultCode, Intent data) {
		// Marks the helper as waiting on request 20, so the requestCode argument decides whether
		// an answer is taken at all.
		helper.requestCode = 20;
		helper.purchaseListener = (result, purchase) -> {
			results.add(result);
			purchases.add(purchase);
		};
		return helper.handleActivityResult(requestCode, resultCode, data);
	}

	@Test
	public void onlyAnOrderSignedWithTheAppsKeyIsAccepted() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(),
				Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		// putExtra replaces an earlier value with the same key, so later answers reuse this intent
		// with one extra swapped.
		Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", ORDER);

		assertTrue(answer(helper, 20, Activity.RESULT_OK, paid.putExtra("INAPP_DATA_SIGNATURE", sign(keys, ORDER))));
		assertTrue(results.get(0).isSuccess());
		assertEquals("dpone", purchases.get(0).getSku());
		assertEquals("42", purchases.get(0).getUserId());

		// Same order, signed by the other key pair.
		answer(helper, 20, Activity.RESULT_OK, paid.putExtra("INAPP_DATA_SIGNATURE", sign(other, ORDER)));
		// The other pair's signature is still on the intent and the data is changed too, so this
		// answer fails verification.
		answer(helper, 20, Activity.RESULT_OK, paid.putExtra("INAPP_PURCHASE_DATA", ORDER.replace("dpone", "dpthree")));
		assertEquals(-1003, results.get(1).getResponse());
		assertEquals(-1003, results.get(2).getResponse());
		assertTrue(results.get(2).isFailure());

		// With this key string, verify returns false even for an order correctly signed by keys.
		BillingHelper placeholder = new BillingHelper(RuntimeEnvironment.getApplication(), "YOUR_BILLING_PUBLIC_KEY");
		assertFalse(placeholder.verify(ORDER, sign(keys, ORDER)));
	}

	@Test
	public void aCancelIsSilentAStoreErrorIsAFailureAndOtherRequestsAreNotTaken() {
		BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), "");
		// None of these three answers carries purchase data; each takes a different path.
		answer(helper, 20, Activity.RESULT_CANCELED, new Intent());
		answer(helper, 20, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		// A null intent with RESULT_OK reaches the listener as -1002, per the assertion below.
		answer(helper, 20, Activity.RESULT_OK, null);
		assertEquals(-1005, results.get(0).getResponse());
		assertFalse(results.get(0).isSuccess() || results.get(0).isFailure());
		assertEquals(6, results.get(1).getResponse());
		assertTrue(results.get(1).isFailure());
		assertEquals(-1002, results.get(2).getResponse());
		// The store error gives the listener no purchase.
		assertNull(purchases.get(1));

		// Request 16 is not the one awaited, so handleActivityResult returns false and the
		// listener is not called; the size check confirms nothing was added.
		assertFalse(answer(helper, 16, Activity.RESULT_OK, new Intent()));
		assertEquals(3, results.size());
	}
}
