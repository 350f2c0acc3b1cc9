package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;

/**
 * On its first update, shows the touchscreen or the TV variant of the how-to-fly slide, then
 * removes itself from its container so the slide appears only once.
 */
class HowToFlyHelpAction extends ContainedObject {

    final GamePlayScreen screen;

    HowToFlyHelpAction(GamePlayScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public void update(float delta) {
        if(DeviceUtils.hasTouchscreen(GLRegistry.activity)) {
            ScreenManager.getInstance().showHelpSlide(HelpSlideType.HowToFly);
        }else{
            ScreenManager.getInstance().showHelpSlide(HelpSlideType.HowToFlyTV);
        }
        removeFromContainer();
    }
}
