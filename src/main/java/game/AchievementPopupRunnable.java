/*
 * Shows a flash toast for a prepared message and then pushes the next delayed action onto the
 * state stack, so a chain of timed steps continues once this one fires.
 */
package game;

import dk.lantevik.slideandfly.components.FlashToastAchievement;

/**
 * Runnable for delayed execution of our flash toast popup.
 *
 */
class AchievementPopupRunnable implements Runnable {
    final PlayerState owner;
	final ContainerWidget message;
	final DelayedAction nextState;
	AchievementPopupRunnable(PlayerState owner, ContainerWidget message,
			DelayedAction nextState) {
		this.owner = owner;
		this.message = message;
		this.nextState = nextState;
	}

	@Override
	public void run() {
		FlashToastAchievement.spawn(message);
		GameGlobals.stateStack.addObject(nextState);
	}
}
