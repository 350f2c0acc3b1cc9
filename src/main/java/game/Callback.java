/*
 * Callbacks reporting whether a sign-in attempt failed or succeeded.
 */
package game;

public interface Callback {
  void onSignInFailed();
  
  void onSignInSucceeded();
}
