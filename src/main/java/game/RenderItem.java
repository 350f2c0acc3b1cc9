package game;

import dk.lantevik.opengl.GLRegistry;

/**
 * Render item: a texture drawn at a position in a phase, with a shader
 */
public class RenderItem extends PhasedEntity {

	public LayoutElement texture;
	public float x;
	public float y;
	public boolean mirrored;
	public PositionedItem shader;

	public void init(LayoutElement texture, float x, float y, int phase, boolean mirrored) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.mirrored = mirrored;
		setPhase(phase);
		// Every init resets the shader to the default; initWithShader then overrides it.
		this.shader = GLRegistry.camera;
	}

	public void initWithShader(LayoutElement texture, float x, float y, int phase, PositionedItem shader) {
		// Items drawn with a shader are always marked mirrored.
		init(texture, x, y, phase, true);
		this.shader = shader;
	}

	@Override
	public void update(float dt) {
		// Intentionally blank
	}

	@Override
	public void reset() {
		super.reset();
		// The shader is left as is here; the next init always sets it.
		texture = null;
		x = 0;
		y = 0;
		mirrored = false;
	}
}
