/*
 * Session-start message carrying level, app version code and player name in a variable-length
 * record of at most 35 bytes: class byte, level byte, version int, four zero bytes, a length byte,
 * then up to 12 two-byte chars. decode reads that layout back, skipping the class byte and the
 * zero int. In debug builds a static block sends 100 random messages with names of 0 to 12 chars
 * through encode, decode and copyFrom and throws on a mismatch.
 */
package game;

import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage.MESSAGE_CLASS;
import dk.lantevik.util.XorShiftRandom;

public class StartInfoMessage extends MultiplayerGameMessage {

    int level;
    public String name;
    int appVersionCode;
    static {
        if (DeviceInfo.getInstance().debug) {
            // 35 = 1 class + 1 level + 4 version + 4 zero + 1 length + 12 chars of 2 bytes.
            final byte[] buffer = new byte[35];

            StartInfoMessage before = new StartInfoMessage();
            StartInfoMessage b = new StartInfoMessage();
            StartInfoMessage c = new StartInfoMessage();

            for (int i = 0; i < 100; i++) {
                // Seeding with i makes names cycle through lengths 0 to 12, covering both the
                // empty and the longest name.
                before.randomize(i);
                before.encode(buffer);
                b.decode(buffer, XorShiftRandom.DEFAULT_INSTANCE.nextBoolean());
                c.copyFrom(b);
                if (!before.matchesFields(b)) {
                    throw new IllegalStateException(before + ", decoded to " + b);
                }
                // copyFrom copies only this class's three fields and not superclass state, so the
                // comparison uses matchesFields rather than equals.
                if (!b.matchesFields(c)) {
                    throw new IllegalStateException(b + ", set to " + c);
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        level = 0;
        name = null;
        appVersionCode = 0;
    }

    /**
     * The name reference is shared rather than copied; String is immutable.
     */
    private void copyFrom(StartInfoMessage b) {
        level = b.level;
        name = b.name;
        appVersionCode = b.appVersionCode;
    }

    public void encode(byte[] buffer) {
        int pos = 0;
        pos += BinaryCodec.writeByte(buffer, pos, MESSAGE_CLASS.StartInfoMessage.ordinal());
        // Written as one byte and read unsigned, so only levels 0 to 255 round-trip.
        pos += BinaryCodec.writeByte(buffer, pos, level);
        pos += BinaryCodec.writeInt(buffer, pos, appVersionCode);
        pos += BinaryCodec.writeInt(buffer, pos, 0); /* unused, always zero */
        // Names over 12 chars are cut to the first 12; a null name, as left by reset, throws
        // NullPointerException here, so set must run before encode.
        final int length = Math.min(name.length(), 12);
        pos += BinaryCodec.writeByte(buffer, pos, (byte) length);
        for (int i = 0; i < length; i++) {
            pos += BinaryCodec.writeChar(buffer, pos, name.charAt(i));
        }
        // Example: a 5-char name ends at 35 - 7 * 2 = 21, that is 11 header bytes plus 10 char
        // bytes.
        if (DebugAsserts.ENABLED) {
            // Assert that the final position is correct:
            DebugAsserts.checkValue(35 - (12 - length) * 2 == pos,
                    35 - (12 - length) * 2 - pos);
        }
    }



    public void decode(byte[] buffer, boolean reliable) {
        this.setReliable(reliable);

        int pos = 1;
        this.level = BinaryCodec.readUnsignedByte(buffer, pos);
        pos += 1;
        appVersionCode = BinaryCodec.readInt(buffer, pos);
        // Skips the 4-byte version and the 4 zero bytes, so the length byte is read at offset 10.
        pos += 8;
        final int length = BinaryCodec.readUnsignedByte(buffer, pos);
        pos += 1;
        StringBuffer builder = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            char c = BinaryCodec.readChar(buffer, pos);
            // Inserting at i with i chars already present appends the char.
            builder.insert(i, c);
            pos += 2;
        }

        name = builder.toString();
    }

    /**
     * Casting a random int to char can give any 16-bit value, so the round trip covers the full
     * char range.
     */
    private void randomize(int seed) {
        level = XorShiftRandom.DEFAULT_INSTANCE.nextInt(100);
        appVersionCode = XorShiftRandom.DEFAULT_INSTANCE.nextInt();
        StringBuffer builder = new StringBuffer(12);
        final int nameLength = seed % 13;
        for (int i = 0; i < nameLength; i++) {
            char c = (char) XorShiftRandom.DEFAULT_INSTANCE.nextInt();
            builder.insert(i, c);
        }
        name = builder.toString();
    }

    public void set(int level, String name, int appVersionCode) {
        this.level = level;
        this.name = name;
        this.appVersionCode = appVersionCode;
    }

    /**
     * Returns the text before the first space, cut to the 12-char limit encode applies, e.g.
     * "dragon rider" gives "dragon" and "abcdefghijklmnop x" gives "abcdefghijkl"; a leading space
     * gives an empty string.
     */
    public static String firstWordTruncated(String string) {
        String word = string.split (" ", -1)[0];
        String candidate = word.substring(0, Math.min(word.length(), 12));
        return candidate;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + appVersionCode;
        result = prime * result + level;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        return matchesFields(obj);
    }

    /**
     * Compares version, level and name, with two null names counting as equal; a null argument
     * throws NullPointerException at getClass unless this is compared with itself.
     */
    private boolean matchesFields(Object obj) {
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        StartInfoMessage other = (StartInfoMessage) obj;
        if (appVersionCode != other.appVersionCode) {
            return false;
        }
        if (level != other.level) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "StartInfoMessage [level=" + level + ", name=" + name + ", appVersionCode="
                + appVersionCode + "]";
    }
}
