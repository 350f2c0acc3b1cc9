/*
 * Fixed case numbers per Direction ordinal: Down 1, Right 2, Left 3, Up 4; any other ordinal stays
 * 0.
 */
package game;

import dk.lantevik.slideandfly.glguiframework.Direction;

// Lookup table used by switch statements over Direction.
public class DirectionSwitchMap {
    public static final int[] $SwitchMap$dk$lantevik$slideandfly$glguiframework$Direction = new int[Direction.values().length];

    static {
        // Each entry has its own try, so a constant missing from the loaded Direction enum leaves
        // its slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$dk$lantevik$slideandfly$glguiframework$Direction[Direction.Down.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dk$lantevik$slideandfly$glguiframework$Direction[Direction.Right.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dk$lantevik$slideandfly$glguiframework$Direction[Direction.Left.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dk$lantevik$slideandfly$glguiframework$Direction[Direction.Up.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
