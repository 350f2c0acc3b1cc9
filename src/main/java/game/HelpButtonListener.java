/*
 * Opens the wheel-of-fortune help slide through the screen manager, whatever id is selected.
 */
package game;

import dk.lantevik.slideandfly.glgui.help.HelpSlideType;

final class HelpButtonListener implements Selectable {
	@Override
	public void onSelect(final int id) {
		ScreenManager.getInstance().showHelpSlide(HelpSlideType.WheelOfFortune);
	}
}
