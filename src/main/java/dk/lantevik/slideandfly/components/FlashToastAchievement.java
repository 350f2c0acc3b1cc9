/*
 * Moves a ContainerWidget, centered horizontally, from y = gameHeight plus its height to
 * gameHeight minus its height. It holds there for 3500, then moves back, resets the widget and
 * removes itself. Both tweens run from 1 to 1, so the opacity set by applyAlpha stays 1. spawn
 * first shortens the hold of each achievement toast already on the state stack to 250, then inits
 * a pooled instance and adds it.
 */
package dk.lantevik.slideandfly.components;

import game.ContainedObject;
import game.ContainerWidget;
import game.GameGlobals;
import game.MutableVector2;
import game.ObjectBase;
import game.VectorTween2;

import dk.lantevik.opengl.GLRegistry;

import java.util.ArrayList;

public class FlashToastAchievement extends ObjectBase {

	private final static ArrayList<FlashToastAchievement> instances = new ArrayList<FlashToastAchievement>(10);

	private float displayTime, elapsed;

	private FlashToastAchievement$State state;

	private ContainerWidget achievement;

	private final MutableVector2 enterStart = new MutableVector2();
	private final MutableVector2 leaveEnd = new MutableVector2();
	private final MutableVector2 centerPos = new MutableVector2();

	private final VectorTween2 enterTween = new VectorTween2(), leaveTween = new VectorTween2();

	public FlashToastAchievement() {
		setPhase(ComponentPhases.DRAW.ordinal());
	}

	public void init(ContainerWidget unlockedAchievement) {
		this.achievement = unlockedAchievement;

		// A null widget fails here instead of in update, which reads achievement every frame.
		if (unlockedAchievement == null) {
			throw new RuntimeException("error toast was null");
		}

		float windowWidth = GLRegistry.contextParameters.gameWidth;
		float windowHeight = GLRegistry.contextParameters.gameHeight;

		float toastHeight = unlockedAchievement.getOuterHeight();
		float toastWidth = unlockedAchievement.getOuterWidth();

		// With an 800 by 480 game and a 200 by 60 widget, x is 300 and y runs from 540 to 420 and
		// back.
		enterStart.set((windowWidth / 2f) - (toastWidth / 2f), windowHeight + toastHeight);
		leaveEnd.set((windowWidth / 2f) - (toastWidth / 2f), windowHeight + toastHeight);
		centerPos.set((windowWidth / 2f) - (toastWidth / 2f), windowHeight - (toastHeight));

		enterTween.start(enterStart, centerPos, 1f, 1f, 500);
		leaveTween.start(centerPos, leaveEnd, 1, 1, 500);
		state = FlashToastAchievement$State.ENTERING;
		displayTime = 3500;
		elapsed = 0;
	}

	@Override
	public void update(float delta) {
		switch (state) {
		case ENTERING:
			enterTween.update(delta);
			if (enterTween.isFinished())
				state = FlashToastAchievement$State.DISPLAY;
			achievement.setPosition(enterTween.getCurrentPos());
			break;

		case DISPLAY:
			elapsed += delta;
			achievement.setPosition(centerPos);
			if (elapsed >= displayTime)
				state = FlashToastAchievement$State.LEAVING;
			break;
		case LEAVING:
			leaveTween.update(delta);
			achievement.setPosition(leaveTween.getCurrentPos());
			if (leaveTween.isFinished()) {
				// The widget is reset before the toast leaves its container, and only after the
				// leave tween ends.
				achievement.reset();
				removeFromContainer();
			}
			break;
		}

		// Opacity is skipped once leaveTween reports finished, so the final frame does not write
		// over the widget's reset state.
		if (!leaveTween.isFinished()) {
			applyAlpha();
		}
	}

	private void applyAlpha() {
		// Uses the leave tween's value while leaving, and the enter tween's value otherwise,
		// including during DISPLAY.
		achievement.setOpacity(state == FlashToastAchievement$State.LEAVING ? leaveTween.getCurrentValue() : enterTween.getCurrentValue());
	}

	private void shortenDisplay() {
		displayTime = 250;
	}

	/**
	 * shortens the display time of all achievement toasts currently shown
	 */
	public static void initialize() {
		GameGlobals.stateStack.collectOfType(FlashToastAchievement.class, instances);
		for (int i = 0; i < instances.size(); i++) {
			instances.get(i).shortenDisplay();
		}
	}

	public static void spawn(ContainerWidget unlockedAchievement) {
		initialize();
		FlashToastAchievement toast = GameGlobals.particlePool.obtain(FlashToastAchievement.class);
		toast.init(unlockedAchievement);
		GameGlobals.stateStack.addObject((ContainedObject) toast);
	}
}
