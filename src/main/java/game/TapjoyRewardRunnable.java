/*
 * Runs on the game thread to build and show a dialog announcing the earned diamonds.
 */
package game;

class TapjoyRewardRunnable implements Runnable {
    final TapjoyPointsListener owner;
    final int points;

    TapjoyRewardRunnable(TapjoyPointsListener owner, int amount) {
        this.owner = owner;
        this.points = amount;
    }

    @Override
    public void run() {
        DialogBuilder dialog = new DialogBuilder();
        dialog.setTitle(this.points + " Diamonds");
        dialog.setMessage("Congratulations! You completed a TapJoy offer and earned " + this.points + " Diamonds!");
        // Closing the dialog runs the dismiss listener, which is what notifies the reward
        // callback.
        dialog.setAcceptButton("Close", new TapjoyRewardDismissListener(this));
        dialog.build().show();
    }
}
