/*
 * Ad set constants: getSuffix gives a short tag, empty for NONE, and getKeySuffix gives a dot plus
 * the lowercase constant name, e.g. ".set2".
 */
package dk.lantevik.ads;

public enum AdSet {
	NONE(""), SET1("S1"), SET2("S2"), SET3("S3"), SET4("S4");

	private final String suffix;

	AdSet(String suffix) {
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getKeySuffix() {
		return "." + name().toLowerCase();
	}

	public String getName() {
		return name();
	}
}
