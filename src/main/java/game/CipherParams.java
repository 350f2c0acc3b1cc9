/*
 * Declares an interface with no methods, so implementing it adds only a shared type and no
 * behaviour.
 */
package game;

public interface CipherParams {}
