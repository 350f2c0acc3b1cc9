/*
 * Declares a public class with no members.
 */
package game;

public class PurchaseStateSwitchMap {
}
