// Stand-in for Google Mobile Ads (not served here): the banner sizes the game asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize("320x50_mb", 320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize("300x250_as", 300, 250);
    public static final AdSize SMART_BANNER = new AdSize("smart_banner", -1, 50);
    private final String name;
    /** In dp; a width of -1 is the full width. */
    final int widthDp, heightDp;
    private AdSize(String name, int widthDp, int heightDp) { this.name = name; this.widthDp = widthDp; this.heightDp = heightDp; }
    @Override public String toString() { return name; }
}
