package game;

import dk.lantevik.opengl.TextureLibrary;

/** Texture entries in an open-addressing table with linear probing.
 * Names are compared by reference.
 ***/
public class TextureMap {
	private static String EMPTY_KEY = TextureEntry.EMPTY_NAME;
	private TextureEntry[] table;
	
	public TextureMap(int initialSize) {
		// initialSize must be positive, since hash takes a remainder by table.length.
		this.table = new TextureEntry[initialSize];
	}
	
	public TextureEntry[] getTable() {
		return table;
	}
	
	public TextureEntry get(String key) {
		final TextureEntry[] table = this.table;
		int idx = indexOf(table, key);
		if (idx != -1) {
			TextureEntry t = table[idx];
			if(DebugAsserts.ENABLED)DebugAsserts.checkWithValue(t.hasName(), "Texture is not defined", t);
			return table[idx];
		}
		return null;
	}
	
	public TextureEntry getOrCreate(TextureLibrary library, String key) {
		// Takes the first free slot or unused entry on the key's probe path; an unused entry is
		// reused rather than replaced.
		int idx = findEmptySlot(table, key);
		if (idx == -1) {
			grow(); // Try to make more room
			idx = findEmptySlot(this.table, key);
			if(DebugAsserts.ENABLED)DebugAsserts.checkWithMessage(idx != -1, "Texture space should not be empty after doubling");
		}
		// Only an empty slot gets a new entry.
		if (table[idx] == null) {
			table[idx] = new TextureEntry(library);
		}
		return table[idx];
	}
	
	private static int hash(TextureEntry[] table, String key) {
		// Note that this doesn't compute the unsigned integer mod.
		int m = key.hashCode();
		return Math.abs(m) % table.length;
	}
	
	private static int indexOf(TextureEntry[] table, String key) {
		int hash = hash(table, key);
		return probe(table, key, hash);
	}
	
	/** @return the index of an empty slot or of an unused entry, -1 when there is none */
	private static int findEmptySlot(TextureEntry[] table, String key) {
		int hash = hash(table, key);
		return probe(table, EMPTY_KEY, hash);
	}
	
	private static int probe(TextureEntry[] table, String key, int idx) {
		// Linear probing from idx
		int len = table.length;
		for (int i = 0; i < len; i++) {
			int k = (idx + i) % len;
			// For unset elements or elements we want
			final TextureEntry probeKey = table[k];
			// Names are compared with ==, so only the identical String instance matches. Searching
			// for EMPTY_KEY matches a null slot or an unnamed entry.
			if (probeKey != null && probeKey.name == key || probeKey == null && key == EMPTY_KEY) {
				return k;
			}
			// Break out for empty slot
			if (probeKey == null) {
				break;
			}
			// An unused entry ends the search
			if (probeKey.name == EMPTY_KEY) {
				return -1;
			}
		}
		return -1;
	}
	
	private void grow() {
		TextureEntry[] oldTable = this.table;
		// Entries are placed again by name, because slot positions depend on table.length.
		this.table = new TextureEntry[this.table.length * 2];
		// Re-add the old entries over.
		for (TextureEntry old : oldTable) {
			final String key = old.name;
			table[findEmptySlot(table, key)] = old;
		}
	}
}
