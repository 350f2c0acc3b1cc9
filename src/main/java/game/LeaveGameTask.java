/*
 * Posted by StartCountdown when the multiplayer room is gone: clears the continue flag, shows the
 * multiplayer menu and an info message.
 */
package game;

class LeaveGameTask implements Runnable {

	final StartCountdown owner;

	LeaveGameTask(StartCountdown startCountdown) {
		owner = startCountdown;
	}

	@Override
	public void run() {

		WinStreakPrefs.clearContinueFlag();
		ScreenManager.getInstance().showMultiplayerMenu();
		final String message = "Opponent left while creating game. Please try again.";
		DialogHelper.showInfo(message);
	}
}
