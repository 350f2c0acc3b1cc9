/*
 * Drives PurchaseSettingsDatabase.recordPurchase with a stub product and callback, checking that
 * ownership is granted and released only on state changes, that every call is kept in the state
 * history, and how the order history text is formatted. The product's initialize and release move
 * a counter, the callback collects messages and infos, and setUp clears the stored preferences so
 * each test starts with no orders.
 */
package dk.lantevik.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdatro.slideandflyfull.R;
import com.valdatro.slideandflyfull.billing.Consts.PurchaseState;

import game.BillingCallback;
import game.DecoderHolder;
import game.DeviceInfo;
import game.EventLogger;
import game.OnlineProperties;
import game.PrefsRegistry;
import game.Product;
import game.PurchaseInfo;
import game.SecureInt;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseSettingsDatabaseTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> messages = new ArrayList<>();
  private final List<PurchaseInfo> infos = new ArrayList<>();
  /**
   * Net count of initialize minus release calls on the stub product; 1 means owned.
   */
  private int granted;
  /**
   * productType is what the messages and the history show as the item name.
   */
  private final Product pack = new Product() {
    { productId = "pack"; productType = "5.000 Diamonds"; }
    @Override public void initialize() { granted++; }
    @Override public void release() { granted--; }
    @Override public SecureInt getDrawable() { return new SecureInt(5000); }
  };
  private final BillingCallback callback = new BillingCallback() {
    @Override public void onPurchaseInfo(PurchaseInfo info) { infos.add(info); }
    @Override public void onError(String message) { messages.add(message); }
  };

  @Before
  public void setUp() {
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, true);
    PrefsRegistry.init(app, false);
    // Wipes purchases stored by an earlier test, so the empty-history assertions hold.
    PrefsRegistry.getDefaultStore().clear2();
    DecoderHolder.init(app, false);
    OnlineProperties.init(app.getResources(), "x", R.string.staticOnlineProperty, false);
    // Registers the stub under the id that record passes, so recordPurchase resolves "pack" to
    // this same object.
    EventLogger.cache.put("pack", pack);
  }

  private void record(String payload, PurchaseState state, String orderId) {
    PurchaseSettingsDatabase.recordPurchase(app, payload, state, "pack", orderId, callback);
  }

  @Test
  public void ownershipFollowsStateChangesAndHistoryKeepsEveryCall() {
    record("p1", PurchaseState.PURCHASED, "GPA.1");
    // A repeated PURCHASED with no order id: ownership is not granted twice, no second message is
    // sent, and the earlier order id is kept.
    record("p1", PurchaseState.PURCHASED, null);
    assertEquals(1, granted);
    assertEquals(List.of("Purchase of 5.000 Diamonds completed"), messages);
    // Index 1 is the info from the second call.
    PurchaseInfo info = infos.get(1);
    assertSame(pack, info.product);
    assertEquals("GPA.1", info.orderId);
    assertEquals(PurchaseState.PURCHASED, info.state);
    assertArrayEquals(new PurchaseState[] {PurchaseState.PURCHASED, PurchaseState.PURCHASED}, info.states);
    assertEquals(1, PurchaseSettingsDatabase.getPurchases().size());

    // Canceling releases the product once, taking the counter from 1 to 0, yet the order stays on
    // record.
    record("p1", PurchaseState.CANCELED, "GPA.1");
    assertEquals(0, granted);
    assertEquals("Purchase of 5.000 Diamonds canceled", messages.get(1));
    assertEquals(PurchaseState.CANCELED, PurchaseSettingsDatabase.getState("p1"));
    assertTrue(PurchaseSettingsDatabase.getPurchases().isEmpty());
    assertTrue(PurchaseSettingsDatabase.hasOrders());
  }

  @Test
  public void orderHistoryListsPurchasedOrders() {
    assertFalse(PurchaseSettingsDatabase.hasOrders());
    assertEquals("No orders yet.\n", PurchaseSettingsDatabase.getOrderHistoryText());

    record("p1", PurchaseState.PURCHASED, "GPA.1");
    // p2 goes CANCELED then PURCHASED, so its entry lists the earlier state under OldStates before
    // the current status.
    record("p2", PurchaseState.CANCELED, "GPA.2");
    record("p2", PurchaseState.PURCHASED, "GPA.2");
    String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date());
    assertEquals("Id:      GPA.1\nItem:     5.000 Diamonds\nDate:     " + date + "\nStatus:   PURCHASED\n"
        + "---------------------\n"
        + "Id:      GPA.2\nItem:     5.000 Diamonds\nDate:     " + date + "\nOldStates:CANCELED\nStatus:   PURCHASED\n",
        PurchaseSettingsDatabase.getOrderHistoryText());
  }
}
