/*
 * Empty abstract subclass of PhasedContainer that TransformComponent extends.
 */
package game;

public abstract class ObjectBase extends PhasedContainer {}
