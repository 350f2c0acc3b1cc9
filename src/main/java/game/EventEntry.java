package game;

/**
 * A level or achievement set to -1 means unset. Only entries with hasLevel send those fields.
 */
public class EventEntry {
	public final String name;
	public final int value;
	public final boolean hasLevel;
	public final int level;
	public final int achievementId;
	
	/**
	 * Returns a tuple of event, value
	 * @param name
	 * @param value
	 */
	public EventEntry(final String name, final int value) {
		this.name = name;
		this.value = value;
		this.level = -1;
		this.achievementId = -1;
		this.hasLevel = false;
	}
	
	
	/**
	 * 
	 * @param name
	 * @param value
	 * @param level - The level ID (a number between 1 and n)
	 * @param achievementId - A achievement ID
	 */
	public EventEntry(String name, int value, int level, int achievementId) {
		this.name = name;
		this.value = value;
		this.level = level;
		this.achievementId = achievementId;
		// Also true for the three-argument constructor, so that constructor sends an achievement
		// id of -1.
		this.hasLevel = true;
	}
	
	/**
	 * 
	 * @param name
	 * @param value
	 * @param level
	 */
	public EventEntry(String name, int value, int level) {
		this(name, value, level, -1);
	}
	
	@Override
	public String toString() {
		return "SEB[name=" + name + ",val=" + value + (hasLevel ? ",lvl=" + level +",achid=" + achievementId : "") + "]";
	}
	
}
