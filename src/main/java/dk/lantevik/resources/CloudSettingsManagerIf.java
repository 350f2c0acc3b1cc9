package dk.lantevik.resources;

public interface CloudSettingsManagerIf {
	/**
	 * How the values a key has on several devices are merged.
	 */
	enum PrefKeyType {
		Max, Latest, NotInCloud, Sum
	}
}
