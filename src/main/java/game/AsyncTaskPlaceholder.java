/*
 * Declares an empty package-private class with no fields or methods.
 */
package game;

class AsyncTaskPlaceholder {
}
