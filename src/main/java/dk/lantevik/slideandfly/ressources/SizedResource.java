package dk.lantevik.slideandfly.ressources;

/**
 * A bitmap resource drawn for a screen px pixels high.
 */
public class SizedResource {

	public final int px;
	public final int resId;

	public SizedResource(int px, int resId) {
		this.px = px;
		this.resId = resId;
	}
}
