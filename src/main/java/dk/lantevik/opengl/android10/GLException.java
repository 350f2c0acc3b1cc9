/*
 * Unchecked exception that keeps an OpenGL error code, with either a caller-supplied message or
 * one described from the code.
 */
package dk.lantevik.opengl.android10;

import android.opengl.GLU;

public class GLException extends RuntimeException {

    public GLException(int error) {
        super(describeError(error));
        mError = error;
    }

    public GLException(int error, String message) {
        super(message);

        mError = error;
    }

    private static String describeError(int error) {
        String errorString = GLU.gluErrorString(error);
        // Codes GLU cannot name get a hex message, e.g. 1280 becomes 0x500.
        return errorString == null ? "Unknown error 0x" + Integer.toHexString(error) : errorString;
    }

    private final int mError;
}
