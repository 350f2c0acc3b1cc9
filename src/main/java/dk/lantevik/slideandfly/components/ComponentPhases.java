/*
 * Phase values whose ordinals the toast classes pass to setPhase.
 */
package dk.lantevik.slideandfly.components;

public enum ComponentPhases {
	THINK,
	PHYSICS_FORCES,
	MOVEMENT,
	POST_MOVEMENT,
	MOVE_ATTACHED_OBJECTS,
	PRE_DRAW,
	DRAW,
	CHILD_GAME_OBJECT;
}
