package game;

import dk.lantevik.opengl.GLRegistry;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A triangle mesh drawn with glDrawElements. One VertexBuffer holds the positions (2 floats per
 * vertex), then the texture coordinates (2 floats) and, when colored, the colors (4 floats). The
 * buffers are drawn from VBOs once their VboList has uploaded them, else from client arrays.
 * GridMesh passes the texture flag before the color flag.
 */
public class GridMesh2 {

	/** Turns off the draw-texture path, so every bitmap is drawn as a mesh. */
	public static boolean debugDisabled = false;

	private final boolean secondStage;
	private final int vertexCount;
	private final int triangleCount;
	private final boolean textured;
	private final boolean colored;
	private final VboList vboList;
	private final boolean vboIndices;
	private final boolean vboVertices;

	private IndexBuffer indexBuffer;
	private VertexBuffer vertexBuffer;

	public GridMesh2(boolean secondStage, int vertexCount, int triangleCount, boolean textured, boolean colored, VboList vboList, boolean vbo, boolean vboIndices, boolean vboVertices, boolean vboAttributes) {
		this.secondStage = secondStage;
		this.vertexCount = vertexCount;
		this.triangleCount = triangleCount;
		this.textured = textured;
		this.colored = colored;
		this.vboList = vbo ? vboList : null;
		this.vboIndices = vbo && vboIndices;
		// The attributes share the vertex buffer, so it goes to a VBO only when both may.
		this.vboVertices = vbo && vboVertices && vboAttributes;
	}

	protected void setIndexBuffer(IndexBuffer indexBuffer) {
		this.indexBuffer = indexBuffer;
	}

	protected void setVertexBuffer(VertexBuffer vertexBuffer) {
		this.vertexBuffer = vertexBuffer;
	}

	public IndexBuffer getIndexBuffer() {
		return indexBuffer;
	}

	protected void initIndexBuffer() {
		if (indexBuffer == null) {
			indexBuffer = new IndexBuffer(triangleCount * 3, vboIndices ? vboList : null);
		}
	}

	protected void initVertexBuffer() {
		if (vertexBuffer == null) {
			vertexBuffer = new VertexBuffer(vertexCount * (colored ? 8 : 4), vboVertices ? vboList : null);
		}
	}

	/** Starts every vertex color at opaque white, so vertex colors only tint where they are set. */
	protected void initTextureCoords() {
		for (int i = 0; i < vertexCount; i++) {
			setVertexColor(i, 0xFFFFFFFF);
		}
	}

	public int getTriangleCount() {
		return triangleCount;
	}

	public boolean hasVertexColors() {
		return colored;
	}

	public boolean usesSecondStage() {
		return secondStage;
	}

	public void setVertex(int index, float x, float y, float s, float t) {
		setVertexXY(index, x, y);
		setTexCoord(index, s, t);
	}

	public void setVertexXY(int index, float x, float y) {
		vertexBuffer.setPair(index * 2, x, y);
	}

	public void setTexCoord(int index, float s, float t) {
		vertexBuffer.setPair(vertexCount * 2 + index * 2, s, t);
	}

	public void setVertexColor(int index, int color) {
		vertexBuffer.setQuad(vertexCount * 4 + index * 4, ((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f, ((color >> 24) & 0xFF) / 255f);
	}

	private boolean vertexVbo() {
		return GLRegistry.contextParameters.hasVbo && vertexBuffer.isUploaded();
	}

	/** Enables the arrays and sets their pointers; draw() must follow. */
	public void prepare(GL10 gl, boolean useTexture) {
		final boolean texCoords = useTexture && textured;
		GLState.setTexture2DEnabled(useTexture);
		GLState.setVertexArrayEnabled(true);
		GLState.setTexCoordArrayEnabled(texCoords);
		GLState.setColorArrayEnabled(colored);
		if (vertexVbo()) {
			GL11 gl11 = (GL11) gl;
			vertexBuffer.bind(gl11);
			gl11.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);
			if (texCoords) {
				gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertexCount * 2 * 4);
			}
			if (colored) {
				gl11.glColorPointer(4, GL10.GL_FLOAT, 0, vertexCount * 4 * 4);
			}
			VertexBuffer.unbind(gl11);
		} else {
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer.positionAt(0));
			if (texCoords) {
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, vertexBuffer.positionAt(vertexCount * 2));
			}
			if (colored) {
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, vertexBuffer.positionAt(vertexCount * 4));
			}
		}
	}

	public void draw(GL10 gl, boolean useTexture, int zOrder) {
		drawTriangles(gl, true, 0, triangleCount);
	}

	/** Draws count triangles from firstTriangle, from the index VBO when useBuffers allows it. */
	protected void drawTriangles(GL10 gl, boolean useBuffers, int firstTriangle, int count) {
		if (useBuffers && GLRegistry.contextParameters.hasVbo && indexBuffer.isUploaded()) {
			GL11 gl11 = (GL11) gl;
			indexBuffer.bind(gl11);
			gl11.glDrawElements(GL10.GL_TRIANGLES, count * 3, GL10.GL_UNSIGNED_SHORT, firstTriangle * 3 * 2);
			IndexBuffer.unbind(gl11);
		} else {
			gl.glDrawElements(GL10.GL_TRIANGLES, count * 3, GL10.GL_UNSIGNED_SHORT, indexBuffer.positionAt(firstTriangle * 3));
		}
	}

	/** Removes the buffers from their VboList, deleting their GL names. */
	public void release() {
		indexBuffer.scheduleRelease();
		vertexBuffer.scheduleRelease();
	}
}
