/*
 * Prize on the wheel, holding its drawable and title; subclasses define consume and toBytes.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public abstract class WheelItem {
    public Drawable drawable;
    public String title;

    public abstract void consume();
    public abstract byte[] toBytes();
}
