/*
 * Declares an empty public class with no fields or methods.
 */
package game;

public class EmptyPlaceholder {
}
