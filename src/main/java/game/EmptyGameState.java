/*
 * Adds nothing to ObjectManager; GameGlobals keeps one instance in its emptyState field.
 */
package game;

public class EmptyGameState extends ObjectManager {
}
