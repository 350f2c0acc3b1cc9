/*
 * Receives the signed-in state after each check.
 */
package game;

public interface SignInListener {
  void onSignInChanged(boolean signedIn);
}
