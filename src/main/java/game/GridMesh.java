package game;

import javax.microedition.khronos.opengles.GL10;

/**
 * A grid mesh of quads. With pointGrid neighbouring quads share their vertices,
 * otherwise every quad has its own four vertices.
 */
public class GridMesh extends GridMesh2 {

	/** Creates a point grid that uses VBOs */
	public static GridMesh create(final int quadsX, final int quadsY, boolean colored, boolean textured, final VboList vboManager) {
		// Point grid with VBOs for vertices, indices and attributes; indices and texture
		// coordinates are built by the chained constructor.
		GridMesh mesh = new GridMesh(quadsX, quadsY, true, colored, textured, vboManager, true, true, true);
		return mesh;
	}

	private final int quadsAcross;
	private final int quadsDown;
	private final boolean pointGrid;
	private final int vertsAcross;
	private final int vertsDown;
	private final int indexCount;

	/** Constructs a grid
	 * @param quadsAcross number of quads across
	 * @param quadsDown number of quads down
	 * @param pointGrid if true neighbouring quads share their vertices,
	 * 				if false every quad has its own four vertices
	 * @param colored if true we _also_ enable per-vertex color attributes.
	 */
	public GridMesh(final int quadsAcross, final int quadsDown, boolean pointGrid, boolean colored, boolean textured) {
		// Plain-array variant with no VBO manager and every VBO flag off; it still builds indices
		// and, when textured, texture coordinates.
		this(quadsAcross, quadsDown, pointGrid, colored, textured, null, false, false, false);
	}

	/** Constructs a grid
	 * @param quadsAcross number of quads across
	 * @param quadsDown number of quads down
	 * @param pointGrid if true neighbouring quads share their vertices,
	 * 				if false every quad has its own four vertices
	 * @param colored if true we _also_ enable per-vertex color attributes.
	 * @param textured calls initTextureCoords().
	 */
	public GridMesh(final int quadsAcross, final int quadsDown, boolean pointGrid, boolean colored, boolean textured, final VboList vboManager, boolean vbo, boolean vboIndices, boolean vboAttributes) {
		// Texture coordinates and indices are set up only after the delegated constructor has
		// sized and initialised the buffers.
		this(quadsAcross, quadsDown, pointGrid, colored, textured, null, null, vboManager, vbo, vboIndices, vboAttributes);
		if(textured)
			initTextureCoords();
		buildIndices();
	}
	
	/** Constructs a grid
	 * @param quadsAcross number of quads across
	 * @param quadsDown number of quads down
	 * @param reuseIndexBuffer used as index buffer when not null
	 * @param reuseVertexBuffer used as vertex buffer when not null
	 * @param colored if true we _also_ enable per-vertex color attributes.
	 */
	public GridMesh(final int quadsAcross, final int quadsDown, boolean pointGrid, boolean colored, boolean textured, IndexBuffer reuseIndexBuffer, VertexBuffer reuseVertexBuffer) {
		// Unlike the constructors above this one never calls buildIndices(), so a reused index
		// buffer keeps the indices it already holds.
		this(quadsAcross, quadsDown, pointGrid, colored, textured, reuseIndexBuffer, reuseVertexBuffer, null, false, false, false);
	}

	/** Constructs a grid
	 * @param quadsAcross number of quads across
	 * @param quadsDown number of quads down
	 * @param reuseIndexBuffer used as index buffer when not null
	 * @param reuseVertexBuffer used as vertex buffer when not null
	 * @param colored if true we _also_ enable per-vertex color attributes.
	 * @param textured if true we _also_ enable per-vertex texture coord attributes.
	 */
	public GridMesh(final int quadsAcross, final int quadsDown, boolean pointGrid, boolean colored, boolean textured, IndexBuffer reuseIndexBuffer, VertexBuffer reuseVertexBuffer, final VboList vboManager, boolean vbo, boolean vboIndices, boolean vboAttributes) {
		// Vertex count example for 3x2 quads: a point grid needs 4*3 = 12 vertices, separate quads
		// need 6*4 = 24. There are always two triangles per quad, 12 here.
		super(false, pointGrid ? (quadsDown + 1) * (quadsAcross + 1) : (quadsDown * 2) * (quadsAcross * 2), quadsAcross * quadsDown * 2, colored, textured, vboManager, vbo, vboIndices, vbo, vboAttributes);
		long start = 0;
		if (Logger.PROFILING)start = LogTimer.now();
		this.quadsAcross = quadsAcross;
		this.quadsDown = quadsDown;
		this.pointGrid = pointGrid;
		vertsAcross = pointGrid ? quadsAcross + 1 : quadsAcross * 2;
		vertsDown = pointGrid ? quadsDown + 1 : quadsDown * 2;
		// Each axis must fit in an unsigned 16-bit index.
		if (vertsAcross < 0 || vertsAcross >= 65536) {
			throw new IllegalArgumentException("mVertsAcross");
		}
		if (vertsDown < 0 || vertsDown >= 65536) {
			throw new IllegalArgumentException("mVertsDown");
		}
		// A 255x255 point grid has 256*256 = 65536 vertices and is rejected.
		if (vertsAcross * vertsDown >= 65536) { // Indices are stored as chars
			throw new IllegalArgumentException("mVertsAcross * mVertsDown >= 65536");
		}
		// Reused buffers replace the superclass's own before the init calls below run.
		if (reuseIndexBuffer != null)
			setIndexBuffer(reuseIndexBuffer);
		if (reuseVertexBuffer != null)
			setVertexBuffer(reuseVertexBuffer);
		initIndexBuffer();
		initVertexBuffer();
		// Six indices per quad, two triangles of three: 3x2 quads give 36.
		indexCount = quadsAcross * quadsDown * 6;
		if (Logger.PROFILING)LogTimer.recordSimple(start, ProfileSection.GRID_MESH);
	}

	/** @return the number of quads in this grid */
	public int getQuadCount() {
		// Two triangles make one quad.
		return getTriangleCount() / 2;
	}

	/** @return the number of quads per row */
	public int getQuadsAcross() {
		return quadsAcross;
	}

	/**
	 * Vertices are stored row-major with vertsAcross per row; with separate quads every quad
	 * starts on an even vertex row and column.
	 */
	protected IndexBuffer buildIndices() {
		IndexBuffer indices = getIndexBuffer();
		final int vertsPerRow = vertsAcross;
		final int rows = quadsDown;
		final int quadsPerRow = quadsAcross;

		int baseIdx = 0;
		for (int row = 0; row < rows; row++) {
			final int vy = pointGrid ? row : row * 2;
			for (int quad = 0; quad < quadsPerRow; quad++) {
				// Point grid 2 quads across (3 verts per row): quad (1,0) gives A=1, B=2, C=4,
				// D=5. Separate quads 2 across (4 per row): A=2, B=3, C=6, D=7.
				final int vx = pointGrid ? quad : quad * 2;
				// 4 vertices per quad (A, B, C and D)
				final int vindexA = (vy) * vertsPerRow + (vx);
				final int vindexB = (vy) * vertsPerRow + (vx + 1);
				final int vindexC = (vy + 1) * vertsPerRow + (vx);
				final int vindexD = (vy + 1) * vertsPerRow + (vx + 1);

				// Two triangles: ABC + BCD
				// 6 indices
				indices.putIndices(baseIdx, (char) vindexA, (char) vindexB, (char) vindexC);
				baseIdx += 3;
				indices.putIndices(baseIdx, (char) vindexB, (char) vindexC, (char) vindexD);
				baseIdx += 3;
			}
		}
		return indices;
	}

	/** Sets all the vertex positions for this quad, four floats per vertex,
	 * in the order A, B, C, D
	 **/
	public void setQuadPositions(int quadX, int quadY, float[] positions) {
		// Range and length checks run only with DebugAsserts.ENABLED.
		if (DebugAsserts.ENABLED) {
			if (quadX < 0 || quadX >= quadsAcross)
				throw new IllegalArgumentException("quadX:" + quadX);
			if (quadY < 0 || quadY >= quadsDown) {
				throw new IllegalArgumentException("quadY: " + quadY);
			}
			if (positions.length != 16)
				throw new IllegalArgumentException("positions");
		}

		int vx = !pointGrid ? quadX * 2 : quadX;
		int vy = !pointGrid ? quadY * 2 : quadY;
		// A is the quad's top-left vertex, B the next one in the row, C one row below A, D one row
		// below B.
		int baseIndex = vy * vertsAcross + vx;

		super.setVertex(baseIndex, positions[0], positions[1], positions[2], positions[3]);
		super.setVertex(baseIndex + 1, positions[4], positions[5], positions[6], positions[7]);
		super.setVertex(baseIndex + vertsAcross, positions[8], positions[9], positions[10], positions[11]);
		super.setVertex(baseIndex + vertsAcross + 1, positions[12], positions[13], positions[14], positions[15]);
	}

	/** Sets the positions for this quad in XY space */
	public void setQuadPositions2D(int quadX, int quadY, float[] positions) {
		long start = 0;
		if (Logger.PROFILING)start = LogTimer.now();
		if (DebugAsserts.ENABLED) {
			if (quadX < 0 || quadX >= quadsAcross)
				throw new IllegalArgumentException("quadX:" + quadX);
			if (quadY < 0 || quadY >= quadsDown) {
				throw new IllegalArgumentException("quadY: " + quadY);
			}
			if (positions.length < 8)
				throw new IllegalArgumentException("positions.length=" + positions.length);
		}
		int vx = !pointGrid ? quadX * 2 : quadX;
		int vy = !pointGrid ? quadY * 2 : quadY;
		int baseIndex = vy * vertsAcross + vx;
		super.setVertexXY(baseIndex, positions[0], positions[1]);
		super.setVertexXY(baseIndex + 1, positions[2], positions[3]);
		super.setVertexXY(baseIndex + vertsAcross, positions[4], positions[5]);
		super.setVertexXY(baseIndex + vertsAcross + 1, positions[6], positions[7]);
		if (Logger.PROFILING)LogTimer.recordSimple(start, ProfileSection.GRID_QUAD_UPDATE);
	}

	/** Sets the quad position bounds in XY space
	 * @param quadX the tile cell X
	 * @param quadY the tile cell Y
	 */
	public void setQuadRect(int quadX, int quadY, float l, float t, float r, float b) {
		long start = 0;
		if (Logger.PROFILING)start = LogTimer.now();
		if (DebugAsserts.ENABLED) {
			if (quadX < 0 || quadX >= quadsAcross)
				throw new IllegalArgumentException("quadX:" + quadX);
			if (quadY < 0 || quadY >= quadsDown) {
				throw new IllegalArgumentException("quadY: " + quadY);
			}
		}
		int vx = !pointGrid ? quadX * 2 : quadX;
		int vy = !pointGrid ? quadY * 2 : quadY;
		int baseIndex = vy * vertsAcross + vx;
		// l and t go to the top row (A, B); r and b go to the right column and the bottom row.
		super.setVertexXY(baseIndex, l, t);
		super.setVertexXY(baseIndex + 1, r, t);
		super.setVertexXY(baseIndex + vertsAcross, l, b);
		super.setVertexXY(baseIndex + vertsAcross + 1, r, b);
		if (Logger.PROFILING)LogTimer.recordSimple(start, ProfileSection.GRID_QUAD_UPDATE);
	}

	/** Sets the quad's texture coordinates to show the given texture fully
	 * @param quadX X pos in the tile grid
	 * @param quadY Y pos in the tile grid
	 * @param t the texture that should be drawn into this quad
	 **/
	public void setQuadTexture(int quadX, int quadY, TextureEntry t) {
		if (DebugAsserts.ENABLED) {
			// Only checked with DebugAsserts.ENABLED; the texture must already be loaded.
			DebugAsserts.check(t.loaded);
		}
		// Texture space runs from 0 to cropX and cropY; with the crop of 1 that reset() sets, that
		// is the whole texture.
		setQuadRect2D(quadX, quadY, 0, 0, t.cropX, t.cropY);
	}

	/** Sets the quad's texture coordinate bounds */
	public void setQuadRect2D(int quadX, int quadY, float l, float t, float r, float b) {
		long start = 0;
		if (Logger.PROFILING)start = LogTimer.now();
		if (DebugAsserts.ENABLED) {
			if (quadX < 0 || quadX >= quadsAcross)
				throw new IllegalArgumentException("quadX:" + quadX);
			if (quadY < 0 || quadY >= quadsDown) {
				throw new IllegalArgumentException("quadY: " + quadY);
			}
		}

		int vx = !pointGrid ? quadX * 2 : quadX;
		int vy = !pointGrid ? quadY * 2 : quadY;
		int baseIndex = vy * vertsAcross + vx;
		super.setTexCoord(baseIndex, l, t);
		super.setTexCoord(baseIndex + 1, r, t);
		super.setTexCoord(baseIndex + vertsAcross, l, b);
		super.setTexCoord(baseIndex + vertsAcross + 1, r, b);
		if (Logger.PROFILING)LogTimer.recordSimple(start, ProfileSection.GRID_QUAD_UPDATE);
	}

	/** Sets the quad texture coordinates to the given 
	 * @param quadX X pos in the tile grid
	 * @param quadY Y pos in the tile grid
	 * @param st texture coordinates of A, B, C and D
	 **/
	public void setQuadTexCoords(int quadX, int quadY, float[] st) {
		if (DebugAsserts.ENABLED) {
			if (quadX < 0 || quadX >= quadsAcross)
				throw new IllegalArgumentException("quadX:" + quadX);
			if (quadY < 0 || quadY >= quadsDown) {
				throw new IllegalArgumentException("quadY: " + quadY);
			}
			if (st.length < 4) {
				throw new IllegalArgumentException("sts");
			}
		}
		int vx = !pointGrid ? quadX * 2 : quadX;
		int vy = !pointGrid ? quadY * 2 : quadY;
		int baseIndex = vy * vertsAcross + vx;
		// st holds s,t pairs for A, B, C and D in that order.
		super.setTexCoord(baseIndex, st[0], st[1]);
		super.setTexCoord(baseIndex + 1, st[2], st[3]);
		super.setTexCoord(baseIndex + vertsAcross, st[4], st[5]);
		super.setTexCoord(baseIndex + vertsAcross + 1, st[6], st[7]);
	}

	protected void drawAt(GL10 gl, boolean useBuffers, int quadX, int quadY) {
		super.drawTriangles(gl, useBuffers, quadX * 2, quadY * 2);
	}

}
