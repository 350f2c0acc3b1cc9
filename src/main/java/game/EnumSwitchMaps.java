/*
 * Holds two lookup tables that turn an enum constant's ordinal into a fixed case number. One is
 * for the library types of ScaledBitmapFactory and one is for the drawables of
 * ScaledBitmapDefinitions. Both are filled once in the static initialiser, before any code can
 * read them. Code can index a table with ordinal() and branch on the small number, which stays the
 * same even if the enum constants are reordered.
 */
package game;

import dk.lantevik.resources.ScaledBitmapFactory;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

/**
 * Ordinal lookup tables for switch statements over enums.
 */
public class EnumSwitchMaps {
	/**
	 * Sized from values().length, so every current ordinal is a valid index. Slots not set below
	 * stay 0, which matches none of the assigned case numbers.
	 */
	public static final int[] $SwitchMap$dk$lantevik$resources$ScaledBitmapFactory$LibraryType = new int[ScaledBitmapFactory.LibraryType.values().length];
	/**
	 * Declared blank final and assigned inside the static block, so it must be created there
	 * before any of its slots are written.
	 */
	public static final int[] $SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable;

	static {
		// Each assignment sits in its own try. A constant missing from the enum at run time then
		// raises NoSuchFieldError for that one entry only: its slot stays 0 and the remaining
		// entries are still filled.
		try {
			$SwitchMap$dk$lantevik$resources$ScaledBitmapFactory$LibraryType[ScaledBitmapFactory.LibraryType.LONG.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$resources$ScaledBitmapFactory$LibraryType[ScaledBitmapFactory.LibraryType.SHORT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$resources$ScaledBitmapFactory$LibraryType[ScaledBitmapFactory.LibraryType.GUI.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		// Case numbers run 1 to 9 in the order listed below, so toastBackground maps to 9 whatever
		// its ordinal is.
		$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable = new int[ScaledBitmapDefinitions.Drawable.values().length];
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.orangeSquare.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.mushroom_frame.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.btn_outline.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.barBackground.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.btn3_outline.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.button_background.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.backgroundDarkGreen.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.buttonPlayServices.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$ressources$ScaledBitmapDefinitions$Drawable[ScaledBitmapDefinitions.Drawable.toastBackground.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
	}
}
