/*
 * Shows a texture as a toast. It slides in from three quarters across the screen to the center,
 * holds, then slides out toward one quarter, with scale and opacity following the tween value.
 * spawn and showNew first cut the hold of each FlashToast on the state stack to 250, then init a
 * pooled instance and add it to the stack. update advances the state and draws every frame. When
 * iconIndex is above -1, a number is drawn to the right of the texture.
 */
package dk.lantevik.slideandfly.components;

import game.ContainedObject;
import game.DigitLayout;
import game.DrawableBitmap;
import game.GameGlobals;
import game.MutableVector2;
import game.ObjectBase;
import game.TextureEntry;
import game.VectorTween2;

import dk.lantevik.opengl.GLRegistry;

import java.util.ArrayList;

public class FlashToast extends ObjectBase {

	/**
	 * Scratch list that initialize fills from the state stack; it is shared by all calls.
	 */
	private final static ArrayList<FlashToast> instances = new ArrayList<FlashToast>(10);

	private float displayTime, elapsed;

	private FlashToast$State state;
	
	private float alpha;


	private TextureEntry island;
	private int iconIndex;

	private final MutableVector2 enterStart = new MutableVector2();
	private final MutableVector2 leaveEnd = new MutableVector2();
	private final MutableVector2 centerPos = new MutableVector2();

	private final VectorTween2 enterTween = new VectorTween2(), leaveTween = new VectorTween2();

	private final MutableVector2 drawPos = new MutableVector2();

	public FlashToast() {
		setPhase(ComponentPhases.DRAW.ordinal());
	}

	public void show(TextureEntry island) {
		init(island, -1);
	}

	public void init(TextureEntry island, int iconIndex) {
		this.island = island;
		this.iconIndex = iconIndex;
		float windowWidth = GLRegistry.contextParameters.gameWidth;

		// With gameWidth 800 and an island 100 high, the toast enters from (600,25), rests at
		// (400,50) and leaves to (200,25). Both tweens last 500, with the value rising from 0.1 to
		// 1 on entry and falling back on exit.
		enterStart.set((3 * windowWidth) / 4f, this.island.height / 4f);
		leaveEnd.set(windowWidth / 4f, this.island.height / 4f);
		centerPos.set(windowWidth / 2f, this.island.height / 2f);

		enterTween.start(enterStart, centerPos, 0.1f, 1f, 500);
		leaveTween.start(centerPos, leaveEnd, 1, 0.1f, 500);
		state = FlashToast$State.ENTERING;
		// Hold time is in delta's units; shortenDisplay drops it to 250 when a newer toast spawns.
		displayTime = 1000;
		elapsed = 0;
	}

	@Override
	public void update(float delta) {
		switch (state) {
		case ENTERING:
			enterTween.update(delta);
			if (enterTween.isFinished())
				state = FlashToast$State.DISPLAY;
			// drawPos is set again every frame, which keeps draw's in-place icon shift from
			// building up across frames.
			drawPos.set(enterTween.getCurrentPos());
			alpha = enterTween.getCurrentValue();

			break;
		case DISPLAY:
			elapsed += delta;
			drawPos.set(centerPos);
			alpha = 1f;
			if (elapsed >= displayTime)
				state = FlashToast$State.LEAVING;
			break;
		case LEAVING:
			leaveTween.update(delta);
			// Removal on the last tween step does not stop drawing, so this frame still positions
			// and draws the toast.
			if (leaveTween.isFinished())
				removeFromContainer();
			drawPos.set(leaveTween.getCurrentPos());
			alpha = leaveTween.getCurrentValue();
			break;
		}

		draw();
	}

	private void draw() {
		DrawableBitmap islandNameDrawable = GLRegistry.drawableFactory.bitmapPool.acquire();

		islandNameDrawable.setCentered(true);
		islandNameDrawable.setTexture(island);
		// alpha drives both scale and opacity, so the toast grows while it fades in.
		islandNameDrawable.setScale(alpha);
		islandNameDrawable.setOpacity(alpha);

		GLRegistry.spriteRenderer.drawRegion(islandNameDrawable, drawPos, 599, false);

		if (iconIndex > -1) {
			float offseWidth = (2 * GLRegistry.bitmapFont.glyphWidth(0)) / 3f;
			float offsetHeight = GLRegistry.bitmapFont.digitHeight() / 2f;
			// now draw the icon at the right side of the image
			drawPos.addScaledComponents(alpha, offseWidth + island.width / 2f, -offsetHeight);
			// The shift applied to drawPos is scaled by alpha, so the number stays beside the
			// scaled image: two thirds of a glyph width past its right edge and minus half a digit
			// height.
			DigitLayout iconDigitLayout = GLRegistry.drawableFactory.numberPool.acquire();

			iconDigitLayout.setIntValue(iconIndex, GLRegistry.bitmapFont.glyphs, GLRegistry.bitmapFont.getDigitWidth());
			iconDigitLayout.setScale(alpha);
			iconDigitLayout.setIndex(0xffc1e573);

			GLRegistry.spriteRenderer.drawRegion(iconDigitLayout, drawPos, 599, false);
		}

	}

	private void shortenDisplay() {
		displayTime = 250;
	}

	/**
	 * shortens the display time of all toasts currently shown
	 */
	public static void initialize() {
		GameGlobals.stateStack.collectOfType(FlashToast.class, instances);
		for (int i = 0; i < instances.size(); i++) {
			instances.get(i).shortenDisplay();
		}
	}

	/**
	 * Puts the player's island count as the number next to realmText.
	 */
	public static void showNew() {
		initialize();
		FlashToast toast = GameGlobals.particlePool.obtain(FlashToast.class);
		toast.init(GLRegistry.hudTextLibrary.realmText, GameGlobals.player.getIslandCount());
		GameGlobals.stateStack.addObject((ContainedObject) toast);
	}

	public static void spawn(TextureEntry island) {
		initialize();
		FlashToast toast = GameGlobals.particlePool.obtain(FlashToast.class);
		toast.show(island);

		GameGlobals.stateStack.addObject((ContainedObject) toast);
	}
}
