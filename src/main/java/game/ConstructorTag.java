/*
 * Empty marker type; the factory constructors that take one ignore its value.
 */
package game;

public class ConstructorTag {
}
