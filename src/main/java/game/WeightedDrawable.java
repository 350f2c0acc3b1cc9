/*
 * Reel entry: an image, an optional overlay, the action run when the reel settles on it, and how
 * many copies it gets.
 */
package game;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class WeightedDrawable {
    public Drawable image;
    protected Drawable overlay;
    protected Runnable action;
    int count;

    public WeightedDrawable(Drawable image, Runnable action, int count) {
        this.image = image;
        this.action = action;
        this.count = count;
    }

}
