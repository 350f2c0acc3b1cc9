package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of the Play Store: puts the billing stand-in on the device, plays the store's
 * purchase screen, and (tests only) pays for orders, signing them with the test's own key.
 */
public class PlayStore {
	private static InAppBillingService service;
	private static int orders;

	/** Installs the store's billing service, so the app's bind to it connects. */
	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = InAppBillingService.class.getName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		service = Robolectric.setupService(InAppBillingService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service.onBind(bind));
	}

	/** The test-only paid setting: every order is paid and signed with the given key. */
	public static void pay(PrivateKey key) {
		InAppBillingService.cashier = (packageName, sku, payload) -> {
			try {
				orders++;
				String data = new JSONObject().put("orderId", "GPA.test-" + orders).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", payload).put("purchaseToken", "token-" + orders).toString();
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(key);
				signature.update(data.getBytes());
				return new String[] {data, Base64.getEncoder().encodeToString(signature.sign())};
			} catch (JSONException | java.security.GeneralSecurityException e) {
				throw new AssertionError(e);
			}
		};
	}

	/** The store's purchase screen for the app's last request: it hands back what the store put in it. */
	public static void checkout(Activity buyer) {
		ShadowActivity.IntentSenderRequest request = shadowOf(buyer).getLastIntentSenderRequest();
		request.send();
		Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(buyer).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);
	}

	/** Orders paid and not yet consumed. */
	public static int owned() {
		return service.purchases().getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	public static void uninstall() {
		InAppBillingService.cashier = null;
		service = null;
	}
}
