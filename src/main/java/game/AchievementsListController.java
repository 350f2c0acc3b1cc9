/*
 * A menu sub-controller tied to an AchievementsScreen; its initialize() hands control to the
 * screen's performStateAction without calling the base initialize.
 */
package game;

import dk.lantevik.slideandfly.glgui.AchievementsScreen;
import dk.lantevik.slideandfly.glgui.QuestsListSubController;

public class AchievementsListController extends QuestsListSubController {

    final AchievementsScreen screen;

    public AchievementsListController(AchievementsScreen screen, QuestsListSubController.MenuType type) {
        super(type);
        this.screen = screen;
    }

    @Override
    public void initialize() {
        screen.performStateAction();
    }

}
