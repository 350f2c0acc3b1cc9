/*
 * Holds a character's texture together with its unscaled advance width.
 */
package game;

class GlyphEntry {
	final ArbitraryTextSystem owner;
    final TextureEntry texture;
	final float width;

    public GlyphEntry(ArbitraryTextSystem owner, TextureEntry texture, float width) {
    	this.owner = owner;
		this.texture = texture;
		this.width = width;
	}
	
	

}
