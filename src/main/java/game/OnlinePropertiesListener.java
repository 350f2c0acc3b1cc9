/*
 * Callback OnlineProperties invokes on registration and after each property update.
 */
package game;

public interface OnlinePropertiesListener {

  void onOnlinePropertiesChanged(OnlineProperties onlineProperties);

}
