/*
 * Wheel button for one item. It shows the item's drawable with the friend overlay, passes count to
 * WeightedDrawable, and on click requests the item as a wish.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class WheelItemButton extends WeightedDrawable {
    WheelItem item;

    public WheelItemButton(WheelItem item, int count, WheelOfFortuneScreen screen) {
        super(item.drawable, new ItemClickAction(screen, item), count);
        this.item = item;
        overlay = Drawable.friend;
    }
}
