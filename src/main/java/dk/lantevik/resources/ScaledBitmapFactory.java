/*
 * Gets texture entries for graphic resources from a TextureLibrary, and loads one only when no
 * entry is stored under the resource's texture id. A load uses the resource's render type when it
 * has one, and otherwise uses mip levels capped by the resource's maximum size. A static multimap
 * of loaded tiles is shared by all callers.
 */
package dk.lantevik.resources;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import game.BitmapDecoder;
import game.GraphicAsset;
import game.GraphicResource;
import game.ScaleDecoder;
import game.StreamDecoder;
import game.TextureEntry;

import dk.lantevik.opengl.TextureLibrary;

public class ScaledBitmapFactory {
	/**
	 * Callers of getLoadedTiles receive this same map and can change it.
	 */
	private static Multimap<String, GraphicAsset> loadedTiles = HashMultimap.create();

	public static Multimap<String, GraphicAsset> getLoadedTiles() {
		return loadedTiles;
	}

	public static void clearLoadedTiles() {
		loadedTiles.clear();
	}

	public static TextureEntry createTexture(TextureLibrary lib, GraphicResource resource) {
		TextureEntry result = lib.getTexture(resource.textureId);

		if (result == null) {
			BitmapDecoder streamDecoder;

			// Untiled resources are scaled on both axes, while tiled ones pass only scaleX.
			if (GraphicResource.getTileType(resource)==TextureLibrary.TileType.UNTILED) {
				streamDecoder = new ScaleDecoder(resource.path, resource.scaleX, resource.scaleY);
			} else { 
				streamDecoder = new StreamDecoder(resource.path, resource.scaleX);
			} 

			if (resource.renderType != null) {
				result = lib.loadTextureWithDecoder(resource.textureId, streamDecoder,
						GraphicResource.getTileType(resource), resource.renderType);
			} else {
				result = lib.loadTextureWithMipLevels(resource.textureId, streamDecoder,
						GraphicResource.getTileType(resource), GraphicResource.getMaxSize(resource));				
			}
			// A null after loading is turned into an exception, so this method never returns null.
			if (result==null) {
	            throw new IllegalStateException("Texture should not be null after attempted allocation." +
	            		" Texture was: libraryId=" + resource.textureId + ", resource=" + resource.path + " (look in R-file" +
	            				" for resource - probably just do clean+recompile to solve problem)");
			}
		} 
		return result;		
	}
	
	public static TextureEntry createUntiledTexture(TextureLibrary lib, GraphicResource resource, ScaleDecoder scaleDecoder) {
		
		TextureEntry result = lib.getTexture(resource.textureId);

		// Unlike createTexture, a failed load here returns null instead of throwing.
		if (result == null) {
			if (resource.renderType != null) {
				result = lib.loadTextureWithDecoder(resource.textureId, scaleDecoder, 
						TextureLibrary.TileType.UNTILED, resource.renderType);				
			} else {
				result = lib.loadTextureWithMipLevels(resource.textureId, scaleDecoder, 
						TextureLibrary.TileType.UNTILED, GraphicResource.getMaxSize(resource));
			}
		} 
		return result;		
	}

	public enum LibraryType {
		LONG, SHORT, GUI
	}
}
