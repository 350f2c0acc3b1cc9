/*
 * Runs Google Play Games actions (score submission, leaderboard and achievement screens) through
 * runWhenSignedIn, which runs a task now if signed in or stores it as a pending action and starts
 * sign-in. Every sign-in check pushes the current state to the SignInListener, including on each
 * resume, since the controller registers itself for the activity's lifecycle events.
 */
package game;

import dk.lantevik.gameservices.basegameutils.GoogleGameActivity;

public class GamesController extends EmptyGameListener {
  final GoogleGameActivity gameActivity;
  
  private final SignInListener signInListener;
  
  public GamesController(GoogleGameActivity gameActivity, SignInListener signInListener) {
    this.gameActivity = gameActivity;
    this.signInListener = signInListener;
    
    // Registration is what makes onResume below fire and refresh the sign-in state.
    gameActivity.addLifecycleListener(this);
  }
  
  public void submitScore(int score, String leaderBoardId) {
    ThreadChecker.assertOnUiThread();
    runWhenSignedIn(false, new SubmitScoreTask(this, leaderBoardId, score));
  }
  
  public void showLeaderboard(String leaderBoardId, int requestCode) {
    ThreadChecker.assertOnUiThread();
    runWhenSignedIn(true, new ShowLeaderboardTask(this, leaderBoardId, requestCode));
    Analytics.trackEvent("multiplayer", "showGoogleHighscores", "-", 1L);
  }
  
  public void showAchievements(int requestCode) {
    ThreadChecker.assertOnUiThread();
    runWhenSignedIn(true, new ShowAchievementsTask(this, requestCode));
  }
  
  /**
   * With signIn false a signed-out call is silently dropped, as with score submission, while true
   * starts sign-in and retries later.
   */
  public void runWhenSignedIn(boolean signIn, Runnable runnable) {
    if(checkSignedIn()) {
      try {
          runnable.run();
      } catch (SecurityException e) {
          gameActivity.showSignInFailure();
          runAfterSignIn(runnable);
      } catch (RuntimeException ex) {
          CrashHandler.report(ex);
      }
    } else if(signIn) {
      runAfterSignIn(runnable);
    } 
  }

  private void runAfterSignIn(Runnable runnable) {
    gameActivity.setPendingAction(new DeferredRunnable(this, runnable));
    gameActivity.beginUserInitiatedSignIn();
  }
  
  public boolean checkSignedIn() {
    boolean signedIn = gameActivity.isSignedIn();
    // Called on each check, so the listener may receive the same value repeatedly.
    signInListener.onSignInChanged(signedIn);
    return signedIn;
  }

  @Override
  public void onResume() {
      super.onResume();
      checkSignedIn();
  }
}
