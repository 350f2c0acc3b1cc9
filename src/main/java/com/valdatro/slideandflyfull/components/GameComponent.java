/*
 * Declares the ordered phases whose ordinal subclasses store in phase, as both toasts do with
 * DRAW.
 */
package com.valdatro.slideandflyfull.components;

import game.ObjectBase;

public abstract class GameComponent extends ObjectBase
{
	public enum ComponentPhases
	{
		THINK,
		PHYSICS_FORCES,
		MOVEMENT,
		POST_MOVEMENT,
		MOVE_ATTACHED_OBJECTS,
		DRAW,
		CHILD_GAME_OBJECT;
	}
}
