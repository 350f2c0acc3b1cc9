/*
 * Immutable Payload with enabled, visible, count and label values; the constructor's level
 * argument is stored as count.
 */
package game;

public class SettingsValues implements Payload {
	public final boolean enabled;
	public final int count;
	public final boolean visible;
	public final String label;

    public SettingsValues(boolean enabled, int level, boolean visible, String label) {
    	this.enabled = enabled;
        this.count = level;
        this.visible = visible;
        this.label = label;
    }
}
