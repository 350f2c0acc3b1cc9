/*
 * Bound to one wheel item; running it asks the wheel-of-fortune screen to request that item as a
 * wish.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;

class ItemClickAction implements Runnable {
    final WheelOfFortuneScreen screen;
    final WheelItem item;

    ItemClickAction(WheelOfFortuneScreen screen, WheelItem item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void run() {
        screen.requestWish(item);
    }
}
