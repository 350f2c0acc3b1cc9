package game;

/**
 * GraphicAsset contains information about the size and path of each picture file.
 */
public class GraphicAsset {

  public GraphicAsset(int size, String path) {
    this.size = size;
    this.path = path;
  }

  final int size;
  final String path;
}
