/*
 * Runs the tutorial overlay on the first island. Text prompts are rendered once into textures, and
 * each update watches the flyer through a SlopeTracker to show a hold, release or free-play
 * prompt. While a hold or release prompt is waiting, only DRAW-phase children run, so the scene
 * freezes; otherwise all children update normally. attachDragon must run before update or reset,
 * because both use the tracker it creates.
 */
package game;

import android.graphics.Paint;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary.RenderType;
import dk.lantevik.opengl.TextureLibrary.TileType;
import dk.lantevik.slideandfly.components.ComponentPhases;

public class TutorialScreen extends ObjectManager {

	private final TextureEntry titleTexture;
	private final TextureEntry holdTexture;
	private final TextureEntry releaseTexture;
	private final TextureEntry whenTexture;
	private Flyer dragon;
	private float targetX;
	private SlopeTracker hintController;
	private int successCount;
	private boolean holdStarted = false;

	public TutorialScreen() {
		Paint paint = GLRegistry.hudTextLibrary.getPaint();
		paint.setTextAlign(Paint.Align.CENTER);
		TextBitmapRenderer textLib = HudTextLibrary.createBitmapConfig();

		titleTexture = GLRegistry.mainTextureLibrary.loadGeneratedTexture(new TextDecoder(textLib, paint, new String[] { "Tutorial Game" }), TileType.UNTILED, RenderType.DEFAULT_NICE);

		// The prompt wording depends on whether the device has a touchscreen, so devices without
		// one show key instructions.
		boolean touchscreen = DeviceUtils.hasTouchscreen(GLRegistry.activity);
		String holdText = touchscreen ? "Touch and hold now" : "Press key now";
		String whenText = touchscreen ? "Touch when you like" : "Press key when you like";
		String releaseText = touchscreen ? "Release touch" : "Release key";
		holdTexture = GLRegistry.mainTextureLibrary.loadGeneratedTexture(new TextDecoder(textLib, paint, new String[] { holdText }), TileType.UNTILED, RenderType.DEFAULT_NICE);
		releaseTexture = GLRegistry.mainTextureLibrary.loadGeneratedTexture(new TextDecoder(textLib, paint, new String[] { releaseText }), TileType.UNTILED, RenderType.DEFAULT_NICE);
		whenTexture = GLRegistry.mainTextureLibrary.loadGeneratedTexture(new TextDecoder(textLib, paint, new String[] { whenText }), TileType.UNTILED, RenderType.DEFAULT_NICE);
	}

	public void attachDragon(Flyer dragon, MutableVector2 dragonStartPoint) {
		this.dragon = dragon;
		hintController = SlopeTracker.create(dragon);
		// Teaching starts only once the dragon is more than 50 units past its start x.
		targetX = dragonStartPoint.getX() + 50;
	}

	@Override
	public void reset() {
		super.reset();
		hintController.recycle();
		hintController = null;
	}

	@Override
	public void update(float dt) {
		// while a prompt waits for input, only the draw phase runs
		boolean ramp = false;
		boolean release = false;

		// The tracker is updated before it is queried below, so its answers reflect this frame.
		hintController.update(dt);

		if (GameGlobals.player.getIslandCount() == 1 && isReadyToTeach()) {
			if (hintController.initialize()) {
				// Hold prompting stops after three completed presses.
				if ((dragon.boosting || dragon.velocity3.length() < 50) && successCount < 3) {
					if (!GameGlobals.player.touching) {
						// now wait for a touch
						drawTextureTinted(holdTexture, 0xFF00FF00);
						ramp = true;
					}
					// holdStarted is set even when the player is already touching, so the press
					// still counts once boosting ends.
					holdStarted = true;
				}
			} else if (!dragon.boosting) {
				// A press is counted as completed once the dragon stops boosting after a hold has
				// begun.
				if (holdStarted) {
					// one press completed
					successCount++;
					holdStarted = false;
				}
				if (GameGlobals.player.touching && hintController.isRampAhead()) {
					drawTextureTinted(releaseTexture, 0xFFFF0000);
					release = true;
					ramp = true;
				}
			}
		}

		// After three presses, the free-play prompt shows whenever the release prompt is not
		// showing.
		if (!release && successCount >= 3) {
			drawTextureTinted(whenTexture, 0xFFFFFF00);
		}
		drawTexture(titleTexture);
		// ramp is set when the hold prompt or the release prompt showed this frame, and in that
		// case only drawing runs.
		if (ramp) {
			drawScene(dt);
		} else {
			super.update(dt);
		}
	}

	/**
	 * Returns true only on the first island, before a crash, and while the dragon is between
	 * targetX and the x of the current island's startPoint.
	 */
	private boolean isReadyToTeach() {
		float dragonX = dragon.position.getX();
		return GameGlobals.player.getIslandCount() == 1
				&& !GameGlobals.playerEntity.crashed
				&& dragonX > targetX
				&& dragonX < GameGlobals.currentIsland.initialize().getX();
	}

	private void drawTexture(TextureEntry tex) {
		DrawableBitmap bitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
		bitmap.setTexture(tex);
		bitmap.setCentered(true);
		bitmap.setColor(0xFFFFFFFF);
		float x = GLRegistry.contextParameters.gameWidth / 2.0f;
		// The title sits half its texture height below gameHeight, while prompts sit at 75 percent
		// of gameHeight; both are centred horizontally at layer 599.
		float y = GLRegistry.contextParameters.gameHeight - tex.height / 2.0f;
		GLRegistry.spriteRenderer.drawTexture(bitmap, x, y, 599, false);
	}

	private void drawTextureTinted(TextureEntry tex, int color) {
		DrawableBitmap bitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
		bitmap.setTexture(tex);
		bitmap.setCentered(true);
		bitmap.setColor(color);
		float x = GLRegistry.contextParameters.gameWidth / 2.0f;
		float y = GLRegistry.contextParameters.gameHeight * .75f;
		GLRegistry.spriteRenderer.drawTexture(bitmap, x, y, 599, false);
	}

	/**
	 * The dt value is passed on as the update argument to each DRAW-phase component.
	 */
	private void drawScene(float alpha) {
		drawTree(this, alpha);
	}

	private void drawTree(ObjectManager tree, float alpha) {
		// Pending adds and removals are applied first, so the walk sees the current children.
		tree.flushPendingChanges();
		ObjectArray<ContainedObject> objects = tree.getObjects();
		for (int i = 0; i < objects.size(); i++) {
			ContainedObject obj = objects.get(i);
			if (obj instanceof ObjectBase) {
				ObjectBase comp = (ObjectBase) obj;
				if (comp.getPhase() == ComponentPhases.DRAW.ordinal()) {
					comp.update(alpha);
				}
			}
			// Managers are walked recursively, and a child that is both a component and a manager
			// is drawn first and then walked.
			if (obj instanceof ObjectManager) {
				drawTree((ObjectManager) obj, alpha);
			}
		}
	}
}
