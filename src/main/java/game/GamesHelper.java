/*
 * A final class with no members, so it holds no state or behaviour.
 */
package game;

public final class GamesHelper {}
