/*
 * Table indexed by RenderType ordinal that gives 1, 2 or 3 for DEFAULT_NICE,
 * MIPMAP_SMOOTH_SWITCHING and MIPMAP_FAST, while every other ordinal stays 0. Each entry's
 * NoSuchFieldError is caught on its own, so a missing constant leaves only its own slot at 0.
 */
package game;

import dk.lantevik.opengl.TextureLibrary.RenderType;

public class RenderTypeSwitchMap {
	public static final int[] $SwitchMap$dk$lantevik$opengl$TextureLibrary$RenderType = new int[RenderType.values().length];

	static {
		try {
			$SwitchMap$dk$lantevik$opengl$TextureLibrary$RenderType[RenderType.DEFAULT_NICE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$dk$lantevik$opengl$TextureLibrary$RenderType[RenderType.MIPMAP_SMOOTH_SWITCHING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$dk$lantevik$opengl$TextureLibrary$RenderType[RenderType.MIPMAP_FAST.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
