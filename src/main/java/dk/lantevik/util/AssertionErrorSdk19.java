package dk.lantevik.util;

/**
 * AssertionError(String, Throwable) exists only from API 19; this gives the same on any level.
 */
public class AssertionErrorSdk19 extends AssertionError {
	public AssertionErrorSdk19(String message) {
		super(message);
	}

	public AssertionErrorSdk19(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
