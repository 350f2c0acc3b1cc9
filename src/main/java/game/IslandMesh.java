package game;

/**
 * A band of triangles along an island's outline, with x relative to centerX. createFromPath spans
 * the outline and the inner outline and carries texture coordinates; createTextured is a strip of
 * the given width along the outline, in a color of the island's palette.
 */
public class IslandMesh extends GridMesh2 {
	public final float centerX;
	private final ColorPalette palette;
	private final int vertexCount;

	private IslandMesh(MutableVector2[] outline, boolean textured, boolean colored, ColorPalette palette, VboList vboList) {
		super(false, outline.length * 2, (outline.length - 1) * 2, textured, colored, vboList, vboList != null, true, true, true);
		this.centerX = (outline[0].getX() + outline[outline.length - 1].getX()) / 2f;
		this.palette = palette;
		this.vertexCount = outline.length * 2;
		initIndexBuffer();
		initVertexBuffer();
		// Vertex 2i lies on the outline, 2i+1 across the band from it.
		IndexBuffer indices = getIndexBuffer();
		for (int i = 0; i < outline.length - 1; i++) {
			indices.putIndices(i * 6, (char) (2 * i), (char) (2 * i + 1), (char) (2 * i + 2));
			indices.putIndices(i * 6 + 3, (char) (2 * i + 1), (char) (2 * i + 2), (char) (2 * i + 3));
		}
	}

	/** The texture runs along the band, one repeat per band width of outline length. */
	public static IslandMesh createFromPath(IslandTerrain terrain, PositionedItem renderLayer, VboList vboList) {
		MutableVector2[] outer = terrain.outline.points;
		MutableVector2[] inner = terrain.innerOutline.points;
		IslandMesh mesh = new IslandMesh(outer, true, false, terrain.noise, vboList);
		float s = 0f;
		for (int i = 0; i < outer.length; i++) {
			if (i > 0) {
				s += (float) Math.hypot(outer[i].getX() - outer[i - 1].getX(), outer[i].getY() - outer[i - 1].getY()) / terrain.width;
			}
			mesh.setVertex(2 * i, outer[i].getX() - mesh.centerX, outer[i].getY(), s, 0f);
			mesh.setVertex(2 * i + 1, inner[i].getX() - mesh.centerX, inner[i].getY(), s, 1f);
		}
		return mesh;
	}

	/** The strip leaves the outline towards the inner outline, width units wide. */
	public static IslandMesh createTextured(IslandTerrain terrain, PositionedItem renderLayer, float width, int colorIndex, VboList vboList) {
		MutableVector2[] outer = terrain.outline.points;
		MutableVector2[] inner = terrain.innerOutline.points;
		IslandMesh mesh = new IslandMesh(outer, false, true, terrain.noise, vboList);
		for (int i = 0; i < outer.length; i++) {
			float dx = inner[i].getX() - outer[i].getX();
			float dy = inner[i].getY() - outer[i].getY();
			float length = (float) Math.hypot(dx, dy);
			float scale = length > 0f ? width / length : 0f;
			mesh.setVertexXY(2 * i, outer[i].getX() - mesh.centerX, outer[i].getY());
			mesh.setVertexXY(2 * i + 1, outer[i].getX() + dx * scale - mesh.centerX, outer[i].getY() + dy * scale);
		}
		mesh.setColor(colorIndex);
		return mesh;
	}

	/** Colors every vertex with the palette color at colorIndex, wrapping around the palette. */
	public void setColor(int colorIndex) {
		int color = palette.colors[Math.abs(colorIndex) % palette.colors.length];
		for (int i = 0; i < vertexCount; i++) {
			setVertexColor(i, color);
		}
	}
}
