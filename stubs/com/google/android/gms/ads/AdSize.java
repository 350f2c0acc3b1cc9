// Stand-in for Google Mobile Ads (not served here): the banner sizes the game asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize("320x50_mb");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize("300x250_as");
    public static final AdSize SMART_BANNER = new AdSize("smart_banner");
    private final String name;
    private AdSize(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
