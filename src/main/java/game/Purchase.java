package game;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as the store reports it: its JSON and the fields read from it. */
public class Purchase {
   final String json;
   final String orderId;
   final String sku;
   final int purchaseState;
   final String developerPayload;
   final String token;

   public Purchase(String json) throws JSONException {
      JSONObject o = new JSONObject(json);
      this.json = json;
      this.orderId = o.optString("orderId");
      this.sku = o.optString("productId");
      this.purchaseState = o.optInt("purchaseState");
      this.developerPayload = o.optString("developerPayload");
      this.token = o.optString("token", o.optString("purchaseToken"));
   }

   public String getOrderId() {
      return orderId;
   }

   public String getSku() {
      return sku;
   }

   public int getPurchaseState() {
      return purchaseState;
   }

   /** The developer payload sent with the purchase. */
   public String getUserId() {
      return developerPayload;
   }

   @Override
   public String toString() {
      return "Purchase: " + json;
   }
}
