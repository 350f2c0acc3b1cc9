/*
 * Names the kinds of help slides, in a fixed declaration order.
 */
package dk.lantevik.gui.help;

public enum SlideType
{
    HowToFly,
    MumComing,
    Swoosh,
    FireMode,
    SpeedPotion,
    Potions;
}
