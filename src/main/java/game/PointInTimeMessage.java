/*
 * One flyer's snapshot at a moment, namely position, velocity, time, island number and four flags,
 * packed into a fixed 23-byte record. encode writes the class byte, five floats, an island byte
 * and a shared flag byte; decode reads them back from offset 1, skipping the class byte. In debug
 * builds a static block sends 100 random messages through encode, decode and copyFrom and throws
 * on the first mismatch. equals and hashCode include superclass state, while matchesFields
 * compares only this class's fields.
 */
package game;

import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage.MESSAGE_CLASS;
import dk.lantevik.util.XorShiftRandom;

public class PointInTimeMessage extends MultiplayerGameMessage {

    float time;

    float x; //4
    float y; //4
    float dx; //4
    float dy; //4
    boolean diving;
    boolean caughtByMum;
    boolean fireModeActive;
    boolean fireBallOdd;
    /**
     * Read back as an unsigned byte, so only 0 to 255 survive a round trip; randomize stays inside
     * that range.
     */
    int islandNumber;

    static {
        if (DeviceInfo.getInstance().debug) {
            // 23 bytes is exactly the encoded length of one message.
            final byte[] buffer = new byte[23];

            PointInTimeMessage before = new PointInTimeMessage();
            PointInTimeMessage b = new PointInTimeMessage();
            PointInTimeMessage c = new PointInTimeMessage();

            for (int i = 0; i < 100; i++) {
                before.randomize();
                before.encode(buffer);
                // decode gives b a random reliable flag that before never receives, so the next
                // check uses matchesFields and leaves superclass state out.
                b.decode(buffer, XorShiftRandom.DEFAULT_INSTANCE.nextBoolean());
                c.copyFrom(b);
                if (!before.matchesFields(b)) {
                    throw new IllegalStateException(before + ", decoded to " + b);
                }
                // copyFrom also copies superclass state through super.copyFrom, so here the full
                // equals must hold.
                if (!b.equals(c)) {
                    throw new IllegalStateException(b + ", set to " + c);
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The chained assignment zeroes all five floats in one statement.
        time = x = y = dx = dy = 0;
        diving = caughtByMum = fireModeActive = false;
        islandNumber = 0;
        fireBallOdd = false;
    }

    @Override
    public String toString() {
        return "PointInTime [time=" + time + ", x=" + x + ", y=" + y
                + ", dx=" + dx + ", dy=" + dy + ", diving=" + diving
                + ", isCaughtByMum=" + caughtByMum
                + ", isFireModeActive=" + fireModeActive
                + ", fireBallCountModulo2=" + fireBallOdd
                + ", islandNumber=" + islandNumber
                + "]";
    }

    /**
     * The buffer must hold at least 23 bytes; offsets are 0 for the class, 1 to 20 for x, y, dx,
     * dy and time, 21 for the island and 22 for the flags.
     */
    public void encode(byte[] buffer) {
        // 1 + 4 * 5 + 1 + 1 = 23.
        int pos = 0;
        // The first byte carries the PointInTime class ordinal; decode does not read it back.
        pos += BinaryCodec.writeByte(buffer, pos, MESSAGE_CLASS.PointInTime.ordinal());
        pos += BinaryCodec.writeFloat(buffer, pos, x);
        pos += BinaryCodec.writeFloat(buffer, pos, y);
        pos += BinaryCodec.writeFloat(buffer, pos, dx);
        pos += BinaryCodec.writeFloat(buffer, pos, dy);
        pos += BinaryCodec.writeFloat(buffer, pos, time);
        pos += BinaryCodec.writeByte(buffer, pos, islandNumber);

        // the four flags share one byte
        BinaryCodec.writeBit(buffer, pos, 0, diving);
        BinaryCodec.writeBit(buffer, pos, 1, caughtByMum);
        BinaryCodec.writeBit(buffer, pos, 2, fireModeActive);
        // Only this call's return value advances pos, so the four bits take one byte; the debug
        // check that pos reaches 23 holds only if that call adds one.
        pos += BinaryCodec.writeBit(buffer, pos, 3, fireBallOdd);
        if (DebugAsserts.ENABLED) {
            DebugAsserts.checkValue(23 == pos, pos);
        }
    }

    /**
     * Offsets are hard-coded rather than taken from return values, so any change to encode's field
     * order or sizes must be repeated here.
     */
    public void decode(byte[] buffer, boolean reliable) {
        this.setReliable(reliable);

        int pos = 1;
        x = BinaryCodec.readFloat(buffer, pos);
        pos += 4;
        y = BinaryCodec.readFloat(buffer, pos);
        pos += 4;
        dx = BinaryCodec.readFloat(buffer, pos);
        pos += 4;
        dy = BinaryCodec.readFloat(buffer, pos);
        pos += 4;
        time = BinaryCodec.readFloat(buffer, pos);
        pos += 4;
        islandNumber = BinaryCodec.readUnsignedByte(buffer, pos);

        pos += 1;
        diving = BinaryCodec.readBit(buffer, pos, 0);
        caughtByMum = BinaryCodec.readBit(buffer, pos, 1);
        fireModeActive = BinaryCodec.readBit(buffer, pos, 2);
        fireBallOdd = BinaryCodec.readBit(buffer, pos, 3);
    }

    /**
     * Compares only x; equal x counts as not ahead.
     */
    public boolean isAheadOf(PointInTimeMessage swept) {
        return this.x > swept.x;
    }

    /**
     * Copies superclass state first, then every field of this class, so the debug check
     * b.equals(c) can pass.
     */
    public void copyFrom(PointInTimeMessage b) {
        super.copyFrom(b);
        x = b.x;
        y = b.y;
        dx = b.dx;
        dy = b.dy;
        diving = b.diving;
        caughtByMum = b.caughtByMum;
        time = b.time;
        islandNumber = b.islandNumber;
        fireModeActive = b.fireModeActive;
        fireBallOdd = b.fireBallOdd;
    }

    /**
     * Only the coordinates are read from the vectors; no reference to them is kept.
     */
    public void set(MutableVector2 position, MutableVector2 velocity, boolean isDiving, boolean isCaughtByMum, float newTime, int newIslandNumber, boolean isFireModeActive, boolean newFireBallOdd) {
        this.x = position.getX();
        this.y = position.getY();
        this.dx = velocity.getX();
        this.dy = velocity.getY();
        this.diving = isDiving;
        this.caughtByMum = isCaughtByMum;
        this.fireModeActive = isFireModeActive;
        this.time = newTime;
        this.islandNumber = newIslandNumber;
        this.fireBallOdd = newFireBallOdd;
    }

    /**
     * Floats come from nextFloat and the island number from nextInt(256), so every value fits the
     * encoded widths.
     */
    private void randomize() {
        XorShiftRandom rnd = XorShiftRandom.DEFAULT_INSTANCE;
        x = rnd.nextFloat();
        y = rnd.nextFloat();
        dx = rnd.nextFloat();
        dy = rnd.nextFloat();
        diving = rnd.nextBoolean();
        caughtByMum = rnd.nextBoolean();
        fireModeActive = rnd.nextBoolean();
        time = rnd.nextFloat();
        islandNumber = rnd.nextInt(256);
        fireBallOdd = rnd.nextBoolean();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (diving ? 1231 : 1237);
        // floatToIntBits matches equals: NaN equals NaN, while 0.0 and -0.0 differ.
        result = prime * result + Float.floatToIntBits(dx);
        result = prime * result + Float.floatToIntBits(dy);
        result = prime * result + (fireBallOdd ? 1231 : 1237);
        result = prime * result + (caughtByMum ? 1231 : 1237);
        result = prime * result + (fireModeActive ? 1231 : 1237);
        result = prime * result + islandNumber;
        result = prime * result + Float.floatToIntBits(time);
        result = prime * result + Float.floatToIntBits(x);
        result = prime * result + Float.floatToIntBits(y);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Superclass state is compared before the class check and the field comparisons.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PointInTimeMessage other = (PointInTimeMessage) obj;
        if (diving != other.diving) {
            return false;
        }
        if (Float.floatToIntBits(dx) != Float.floatToIntBits(other.dx)) {
            return false;
        }
        if (Float.floatToIntBits(dy) != Float.floatToIntBits(other.dy)) {
            return false;
        }
        if (fireBallOdd != other.fireBallOdd) {
            return false;
        }
        if (caughtByMum != other.caughtByMum) {
            return false;
        }
        if (fireModeActive != other.fireModeActive) {
            return false;
        }
        if (islandNumber != other.islandNumber) {
            return false;
        }
        if (Float.floatToIntBits(time) != Float.floatToIntBits(other.time)) {
            return false;
        }
        if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x)) {
            return false;
        }
        if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y)) {
            return false;
        }
        return true;
    }

    /**
     * Same comparisons as equals without super.equals; a null argument throws NullPointerException
     * at getClass unless this is compared with itself.
     */
    public boolean matchesFields(Object obj) {
        if (this == obj) {
            return true;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PointInTimeMessage other = (PointInTimeMessage) obj;
        if (diving != other.diving) {
            return false;
        }
        if (Float.floatToIntBits(dx) != Float.floatToIntBits(other.dx)) {
            return false;
        }
        if (Float.floatToIntBits(dy) != Float.floatToIntBits(other.dy)) {
            return false;
        }
        if (caughtByMum != other.caughtByMum) {
            return false;
        }
        if (fireModeActive != other.fireModeActive) {
            return false;
        }
        if (fireBallOdd != other.fireBallOdd) {
            return false;
        }
        if (islandNumber != other.islandNumber) {
            return false;
        }
        if (Float.floatToIntBits(time) != Float.floatToIntBits(other.time)) {
            return false;
        }
        if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x)) {
            return false;
        }
        if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y)) {
            return false;
        }
        return true;
    }

}
