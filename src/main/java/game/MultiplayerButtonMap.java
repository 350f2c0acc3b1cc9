/*
 * Empty public class that declares no fields, constructors or methods.
 */
package game;

public class MultiplayerButtonMap {
}
