/*
 * Callback for when an inventory query ends, with the inventory found.
 */
package game;

public interface OnInventoryListener {
   void onQueryInventoryFinished(BillingResult result, Inventory2 inventory);
}
