/*
 * Quest list of the pause-menu type whose initialize step clears the screen shown by
 * ScreenManager.
 */
package game;

import dk.lantevik.slideandfly.glgui.QuestsListSubController;

class PauseMenuList extends QuestsListSubController {
	final PauseScreen pauseScreen;
	
	PauseMenuList(PauseScreen pauseScreen, MenuType type) {
		super(type);
		this.pauseScreen = pauseScreen;
	}

	@Override
	public void initialize() {
		ScreenManager.getInstance().clearScreen();
	}
}
