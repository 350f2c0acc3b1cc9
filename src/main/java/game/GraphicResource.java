package game;

import android.content.res.AssetManager;

import dk.lantevik.opengl.ContextParameters;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.opengl.TextureLibrary.RenderType;
import dk.lantevik.opengl.TextureLibrary.TileType;
import dk.lantevik.resources.ScaledBitmapFactory;

import java.io.IOException;

/**
 * A ResourceDef describes a single game resource.
 * It has fields for path, scaleX, scaleY, etc.
 * When a ResourceDef is created, it finds the loaded graphic asset that most closely fits that ResourceDef,
 * and sets the ResourceDef fields to match that asset.
 */
public class GraphicResource {

  /**
   * Takes into account the game area (opengl camera width/height).
   */
  public final float scaleX, scaleY;

  public final String path;

  public final ScaledBitmapFactory.LibraryType libraryType;

  public final String textureId;

  public final RenderType renderType;

  final private TileType tileType;

  final private int maxSize;

  public static TileType getTileType(GraphicResource resourceDef) {
    return resourceDef.tileType;
  }

  public static int getMaxSize(GraphicResource resourceDef) {
    return resourceDef.maxSize;
  }

  public GraphicResource(ScaledBitmapFactory.LibraryType libraryType, RenderType renderType, TileType tileType, String textureKey) {
    this(libraryType, 0, renderType, tileType, textureKey);
  }

  /* Create a resourcedef without render type and tile type. */
  public GraphicResource(ScaledBitmapFactory.LibraryType libraryType, int maxPixels, String textureKey) {
    this(libraryType, maxPixels, null, null, textureKey);
  }

  private GraphicResource(ScaledBitmapFactory.LibraryType libraryType, int maxPixels,
                          RenderType renderType, TileType tileType, String textureKey) {
    this.libraryType = libraryType;
    this.maxSize = maxPixels;
    this.renderType = renderType;
    this.tileType = tileType;

    // devices with a diagonal below 7" are capped at 720 pixels
    final ContextParameters contextParameters = GLRegistry.contextParameters;
    final int requestedLongSide = Math.min(contextParameters.shortSide, contextParameters.longSide);
    final int maxSize = DisplayMetricsManager.getDiagonalInchesOrZero() >= 7f ? Integer.MAX_VALUE : 720;
    final float cameradiameter = Math.min(contextParameters.gameWidth, contextParameters.gameHeight);

    if (Logger.verbose) {
      Logger.error("GameStudio", "ResourceDef constructor: " + textureKey + ", " + requestedLongSide + ", Capped at " + maxSize);
    }

    final GraphicAsset asset = findBestAsset(textureKey, Math.min(requestedLongSide, maxSize));
    this.path = asset.path;
    this.scaleX = asset.size / cameradiameter;
    this.scaleY = (requestedLongSide == asset.size ? 1f : requestedLongSide / (float) asset.size);
    this.textureId = TextureLibrary.generateCustomId();
  }

  /* Find the image that most closely matches the requested texture. */
  private static GraphicAsset findBestAsset(String textureKey, int pixelsRequested) {
    if (Logger.forceDebug) {
      pixelsRequested = 240;
    }

    // if this is the first time we access a texture, we cache GraphicAsset objects of all assets.
    if (ScaledBitmapFactory.getLoadedTiles().size() == 0) {
      if (Logger.verbose) {
        Logger.error("GameStudio", "Startup Resource def - Collecting and caching info for all graphic assets");
      }
      final AssetManager assets = GLRegistry.activity.getAssets();
      final String[] dirs;
      try {
        dirs = assets.list("graphics");
      } catch (IOException e) {
        throw new RuntimeException("aaassset err: ", e);
      }
      for (int i = 0; i < dirs.length; ++i) {
        try {
          final int assetSize = Integer.parseInt(dirs[i]);
          final String[] files = assets.list("graphics/" + dirs[i]);
          for (int k = 0; k < files.length; k++) {
            final String path = "graphics/" + dirs[i] + "/" + files[k];
            final String graphicBasename = files[k].split("\\.(?=[^\\.]+$)")[0]; // e.g. crate from crate.png
            ScaledBitmapFactory.getLoadedTiles().put(graphicBasename, new GraphicAsset(assetSize, path));
          }
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
    final GraphicAsset[] assets = ScaledBitmapFactory.getLoadedTiles().get(textureKey).toArray(new GraphicAsset[0]);

    // if one image is identical to requirement we go for it
    for (int i = 0; i < assets.length; ++i) {
      if (MathUtils.inRangeFloat(assets[i].size, pixelsRequested * 0.95f, pixelsRequested * 1.05f)) {
        return assets[i];
      }
    }

    // otherwise, we go for the smallest image that is at least as large as requested,
    // or the largest image if none is large enough
    // the greatest 'size'
    int max = 0;
    for (int i = 0; i < assets.length; ++i) {
      if (assets[max].size < assets[i].size) {
        // 'i' is now the biggest asset so far
        max = i;
      }
    }
    // the smallest 'size' that is at least pixelsRequested, starting from the greatest
    int smallLarger = max;
    for (int i = 0; i < assets.length; ++i) {
      if (pixelsRequested <= assets[i].size && assets[i].size < assets[smallLarger].size) {
        // 'i' is now the smallest asset so far that is large enough
        smallLarger = i;
      }
    }
    return assets[smallLarger];
  }
}
