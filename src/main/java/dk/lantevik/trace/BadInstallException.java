package dk.lantevik.trace;

/**
 * A resource of the installed package cannot be read, so the install itself is broken.
 */
public class BadInstallException extends RuntimeException {
	public BadInstallException(String message) {
		super(message);
	}
}
