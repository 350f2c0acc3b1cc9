/*
 * A Writer that collects characters and sends each completed line, without its newline, to Logger
 * under the "GLSurfaceView" tag. flush and close send any partial line.
 */
package game;

import java.io.Writer;

public class LogWriter extends Writer
{

    private final StringBuilder buffer = new StringBuilder();

    LogWriter() {
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void write(char[] buf, int offset, int count) {
        for (int i = 0; i < count; i++)
        {
            char c = buf[offset + i];
            if (c == '\n')
            {
                flushBuffer();
            }
            else
            {
                buffer.append(c);
            }
        }
    }

    private void flushBuffer() {
        // An empty buffer logs nothing, so consecutive newlines produce no blank entries.
        if (buffer.length() > 0)
        {
            Logger.log("GLSurfaceView", buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }
}
