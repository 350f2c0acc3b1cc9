package game;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple NTP client class.
 */
public class SntpClient {

    /**
     * Despite the name, this holds the server-corrected time in epoch milliseconds (responseTime
     * plus offset), not the offset itself; 0 until a request succeeds.
     */
    private long clockOffset;
    private long roundTripDelay;

    private long syncElapsedTime;

    /**
     * Sends an SNTP request to the given host and processes the response.
     *
     * @param host The host replying to the request.
     * @param timeout The timeout in milliseconds to use for the socket.
     * @return true if a response was received within the timeout, false if the request fails.
     */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            // 48 bytes is the NTP header without extensions; the same buffer is reused for the
            // reply, which overwrites the request.
            byte[] buffer = new byte[48];
            // 123 is the standard NTP port; the system property ntp.port points it elsewhere.
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, Integer.getInteger("ntp.port", 123));
            // set mode = 3 (client) and version = 3
            // mode is in low 3 bits of first byte
            // version is in bits 3-5 of first byte
            buffer[0] = 0x1B;
            // get current time and write it to the request packet
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime); // Note that the originate timestamp will be
                    // copied to offset 24 in the response.
            socket.send(request);
            // read the response
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            // Blocks for at most the socket timeout; a timeout throws and is caught below,
            // returning false.
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The monotonic clock measures the wait, so a wall-clock change during the request
            // cannot skew the local receive time.
            long responseTime = requestTime + (responseTicks - requestTicks);
            // extract the results
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);

            // Offset is ((T2 - T1) + (T3 - T4)) / 2. Example: originate 1000, receive 1600,
            // transmit 1610, response 1020 gives (600 + 590) / 2 = 595 ms.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            this.clockOffset = responseTime + clockOffset;

            this.syncElapsedTime = responseTicks;
            // Round trip is the local elapsed time minus the time the server held the packet.
            this.roundTripDelay = responseTicks - requestTicks - (transmitTime - receiveTime);

            return true;
        } catch (Exception e) {
            if (Logger.enabled) {
                Logger.error("FourPixels", "Request time failed: " + e);
            }
            return false;
        } finally {
            // Closed on every path, including failures.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Gets the time computed from the last successful request: the local time of the response
     * corrected by the offset to the server clock.
     *
     * @return The computed time or 0 if the client has not been successfully executed.
     */
    public long getClockOffset() {
        return clockOffset;
    }

    /** Reads an unsigned 32 bit big endian number from the given offset in the buffer. */
    private long readUnsignedInt(byte[] buffer, int offset) {
        // Java bytes are signed; each branch maps -128..-1 to 128..255. Example: 0xC8 reads as -56
        // and becomes 200.
        int b0 = buffer[offset];
        if ((b0 & 0x80) == 0x80) {
            b0 = (b0 & 0x7F) + 128;
        }
        int b1 = buffer[offset + 1];
        if ((b1 & 0x80) == 0x80) {
            b1 = (b1 & 0x7F) + 128;
        }
        int b2 = buffer[offset + 2];
        if ((b2 & 0x80) == 0x80) {
            b2 = (b2 & 0x7F) + 128;
        }
        int b3 = buffer[offset + 3];
        if ((b3 & 0x80) == 0x80) {
            b3 = (b3 & 0x7F) + 128;
        }
        return ((long) b0 << 24)
                + ((long) b1 << 16)
                + ((long) b2 << 8)
                + (long) b3;
    }

    /**
     * Reads the NTP time stamp at the given offset in the buffer and returns
     * it as a system time (milliseconds since January 1, 1970).
     */
    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
         // 2208988800 is the number of seconds from the NTP epoch (1900) to the Unix epoch (1970).
         // The fraction is in units of 2^-32 s, so 0x80000000 gives 500 ms.
         return ((seconds - 2208988800L) * 1000)
                 + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Writes system time (milliseconds since January 1, 1970)
     * as an NTP time stamp at the given offset in the buffer.
     */
    private void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += 2208988800L;
        // write seconds in big endian format
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // write fraction in big endian format
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // low order bits should be random data
        buffer[offset++] = (byte) (Math.random() * 255.0);
    }
}
