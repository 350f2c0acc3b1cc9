/*
 * Global debug switch, shared HUD colours and text sizes, and two helpers that draw marker sprites
 * through GLRegistry.spriteRenderer.
 */
package game;

import android.graphics.Color;

import dk.lantevik.opengl.GLRegistry;

public class DebugDraw {
	public static boolean debugEnabled = false; 
	public static int shadowColor = Color.BLACK;
	public static int highlightColor = Color.rgb(237, 221, 221);
	public static GLRegistry.TextSize titleTextSize = GLRegistry.TextSize.XXL;
	public static GLRegistry.TextSize largeTextSize = GLRegistry.TextSize.Large;
	public static GLRegistry.TextSize mediumTextSize = GLRegistry.TextSize.Medium;
	public static GLRegistry.TextSize labelTextSize = GLRegistry.TextSize.Large;
	public static GLRegistry.TextSize smallTextSize = GLRegistry.TextSize.LL;
	public static GLRegistry.TextSize counterTextSize = GLRegistry.TextSize.Medium;
	/**
	 * Draws two squares centred on (x, y): a 20-unit blue one on layer 609 and a 10-unit green one
	 * on layer 610.
	 */
	public static void drawPointMarker(float x, float y) {
		GLRegistry.spriteRenderer.newSprite(Color.BLUE, x-10, y-10, 20,20, 609, false);
		GLRegistry.spriteRenderer.newSprite(Color.GREEN, x-5, y-5, 10,10, 610, false);
	}

	/**
	 * Fills the widget's rectangle in the given colour, one layer below the widget's own layer.
	 */
	public static void drawBoundsMarker(ImageWidget imageWidget, int color) {
		GLRegistry.spriteRenderer.newSprite(color, imageWidget.getX(), imageWidget.getY(), imageWidget.getWidth(), imageWidget.getHeight(),imageWidget.getLayer()-1, false);
	}

}
