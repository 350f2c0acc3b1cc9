/*
 * Unchecked exception that carries only a message, with no cause.
 */
package dk.lantevik.gamegraph;

public class PoolEmptyException extends RuntimeException {
	public PoolEmptyException(String message) {
		super(message);
	}
}
