/*
 * Compresses a byte array into a zlib stream at the best compression level and inflates it back.
 * Each direction pumps a 4096-byte buffer into a growing ByteArrayOutputStream and ends its native
 * Deflater or Inflater before returning.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib compression of the cloud-save blob.
 */
public class Compression {

    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buffer = new byte[4096];
        // After finish(), deflate keeps emitting until the whole stream and its trailer are out;
        // each call returns how many buffer bytes it filled, which may be zero.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end() frees the native zlib memory at once rather than leaving it to finalization.
        deflater.end();
        return out.toByteArray();
    }

    /** Truncated input gives what could be inflated; malformed input throws IllegalArgumentException. */
    public static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buffer = new byte[4096];
        try {
            // needsInput ends the loop when input runs out before the stream's end;
            // needsDictionary ends it because no preset dictionary is ever supplied.
            while (!inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary()) {
                out.write(buffer, 0, inflater.inflate(buffer));
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
