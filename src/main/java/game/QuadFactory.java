/*
 * Builds single-cell GridMesh quads, either spanning the unit rectangle or a texture region whose
 * second rectangle's end is scaled by the texture's crop.
 */
package game;

public class QuadFactory {
	 
	public static final GridMesh createQuad(VboList owner, boolean secondRect, boolean shader) {
		GridMesh mesh = GridMesh.create(1, 1, secondRect, shader, owner);
		mesh.setQuadRect(0, 0, 0f, 0f, 1f, 1f);
		if (secondRect) {
			mesh.setQuadRect2D(0, 0, 0f, 0f, 1f, 1f);
		}
		return mesh;
	}

	public static final GridMesh createQuadFromRegion(TextureEntry textureRegion, float[] region) {
		GridMesh mesh = GridMesh.create(1, 1, true, false, null);
		float textureStartX = region[0];
		float textureStartY = region[1];
		float textureEndX = region[2];
		float textureEndY = region[3];
		mesh.setQuadRect(0, 0, textureStartX, textureStartY, textureEndX, textureEndY);
		// For example, with region end 1 and cropX 0.5, the second rectangle ends at x 0.5.
		mesh.setQuadRect2D(0, 0, textureStartX, textureStartY, textureEndX * textureRegion.cropX, textureEndY * textureRegion.cropY);
		return mesh;
	}
}
