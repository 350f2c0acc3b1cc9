/*
 * Shows each help slide only while its stored flag is unset and the player is not in multiplayer,
 * then sets the flag in memory and in DecoderHolder; resetAll calls bumpVersion on every slide's
 * key.
 */
package game;

import dk.lantevik.slideandfly.glgui.help.HelpSlideType;

public class HelpSlideTracker {
	private final boolean[] shown = new boolean[HelpSlideType.values().length];
	public HelpSlideTracker() {
		for (int i = 0; i < HelpSlideType.values().length; i++) {
			// Keys are built from the loop index, so this stops with an error if a constant's
			// ordinal differs from its position.
			if (i != HelpSlideType.values()[i].ordinal()) throw new RuntimeException("error");
			shown[i] = DecoderHolder.getInstance().getValue(PrefKeys.gameEventOccurred.withSuffix("" + i));
		}
	}

	public void show(HelpSlideType type) {
		if (shown[type.ordinal()]) return;
		if (GameGlobals.player.loadResult.multiplayer) return;
		markShown(type);
	}

	private void markShown(HelpSlideType type) {
		ScreenManager.getInstance().showHelpSlide(type);
		shown[type.ordinal()] = true;
		DecoderHolder.getInstance().setValue(PrefKeys.gameEventOccurred.withSuffix("" + type.ordinal()), true);
	}

	public static void resetAll() {
		for (int i = 0; i < HelpSlideType.values().length; i++) {
			if (i != HelpSlideType.values()[i].ordinal()) throw new RuntimeException("error");
			DecoderHolder.getInstance().bumpVersion(PrefKeys.gameEventOccurred.withSuffix("" + i));
		}
	}
}
