/*
 * Spinning slot reel: items are repeated by count and shuffled, initialize sets full speed, and
 * update advances the offset and draws thirteen slots each frame. After startDecelerate the speed
 * falls toward a floor, and the first snap point crossed below slowThreshold calls settle. Settle
 * stops and snaps the reel, then tweens itemScale so the centre item grows before its action runs.
 */
package game;

import android.view.animation.LinearInterpolator;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

import java.util.Random;

public class SlotReel extends UiObject {
	WeightedDrawable[] items;
	private final float slotHeight = 100;
	private final float slotWidth = GLRegistry.contextParameters.gameWidth;
	float offset;
	float spacing;
	float speed;
	private static float maxSpeed = 1.9f;
	private static float minSpeed = 0.15f;
	private static float slowThreshold = minSpeed * 6;
	private static float deceleration = maxSpeed * 0.00135f;
	float currentDeceleration = 0;
	float itemScale = 1f;

	@Override
	public void update(float delta) {
		super.update(delta);
		if (speed != 0) {
			// The floor at minSpeed, which is below slowThreshold, keeps the reel moving until it
			// reaches a snap point slowly enough to settle.
			speed = Math.max(minSpeed, speed - currentDeceleration * delta);
			final float snapOffset = getSnapOffset();
			float fractionAt = offset;
			offset += speed * delta;
			// Snap points sit at k × spacing + 3/4 spacing; crossing one in this frame plays the
			// tick and, if the reel is slow enough, settles it.
			if (offset > snapOffset && fractionAt < snapOffset) {
				if (speed < slowThreshold)
					settle();
				SoundManager.play(SoundManager.SOUND_GOLD_EGG);
			}
		}
		drawSlots();
	}

	private float getSnapOffset() {
		// With spacing 150, offset 200 gives round(125/150) = 1 and 150 + 112.5 = 262.5; from 263,
		// just past it, round(188/150) is still 1, so settle snaps back to that point.
		return (float) Math.round((offset - .5 * spacing) / spacing) * spacing + 3 * spacing / 4;
	}

	private void drawSlots() {
		drawSlot(0, itemScale);
		for (int i = 1; i < 7; i++) {
			drawSlot(i, 1f);
			drawSlot(-i, 1f);
		}
	}

	private void drawSlot(int i, float scale) {
		final float relativeOffset = spacing * i;
		float abs2 = relativeOffset + offset;
		// Items shift left by the fractional part of their offset, so the row scrolls smoothly
		// between whole-slot steps.
		drawItem(items[wrapIndex(abs2)], relativeOffset + (position.getX() + slotWidth / 2 + spacing / 4) - fractionAt(abs2)
				* spacing + spacing / 2, scale, 0xFFFFFF);
	}

	private void drawItem(WeightedDrawable d, float x, float scale, int color) {
		DrawableBitmap bitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
		final TextureEntry texture = ScaledBitmapDefinitions.getTexture(d.image);
		bitmap.setTexture(texture);
		bitmap.setScale(slotHeight / texture.height * scale);
		bitmap.setColor(color);
		bitmap.setCentered(true);
		int layer = getLayer();
		// The enlarged settled item is lifted ten layers so it draws over its neighbours.
		if (scale > 1)
			layer += 10;
		GLRegistry.spriteRenderer.drawTexture(bitmap, x, position.getY(), layer, false);
		if (d.overlay != null) {
			DrawableBitmap overlayBitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
			overlayBitmap.setTexture(ScaledBitmapDefinitions.getTexture(d.overlay));
			overlayBitmap.setScale(scale);
			overlayBitmap.setColor(color);
			overlayBitmap.setCentered(true);
			layer++;
			float xo = texture.width * scale / 2;
			float yo = texture.height * scale / 2;
			GLRegistry.spriteRenderer.drawTexture(overlayBitmap, x + xo, position.getY() - yo, layer, false);
		}
	}

	private int indexAt(float offsetPixels) {
		// Float % keeps the sign and the cast truncates toward zero: with 10 items, offset -200
		// gives -1, which wrapIndex turns into 9.
		int i = (int) (offsetPixels / spacing % items.length);
		return i;
	}

	private int wrapIndex(float offsetPixels) {
		int index = indexAt(offsetPixels);
		if (index < 0)
			return index + items.length;
		return index;
	}

	public float fractionAt(float offset) {
		return (offset % spacing) / spacing;
	}

	public SlotReel(WeightedDrawable... drawables) {
		int numItems = 0;
		for (int j = 0; j < drawables.length; j++)
			numItems += drawables[j].count;
		items = new WeightedDrawable[numItems];
		int itemIndex = 0;
		for (int j = 0; j < drawables.length; j++) {
			for (int k = 0; k < drawables[j].count; k++)
				items[itemIndex++] = drawables[j];
		}
		spacing = 150;
		shuffle();
	}

	public void initialize() {
		speed = maxSpeed;
	}

	@Override
	public float getContentWidth() {
		return slotWidth;
	}

	@Override
	public float getContentHeight() {
		return slotHeight;
	}

	public void startDecelerate() {
		currentDeceleration = deceleration;
		SoundManager.play(SoundManager.SOUND_BUTTON);
	}

	public void settle() {
		speed = 0;
		offset = getSnapOffset();
		InterpolatedTween t = new ScaleAnimator(this);
		t.setInterpolator(new LinearInterpolator());
		t.setRange(1, 2);
		t.setDuration(500);
		// indexAt(offset) is the same item drawSlot(0) shows enlarged, so its action runs once the
		// growth ends.
		t.setOnEnd(items[indexAt(offset)].action);
		GameGlobals.stateStack.addObject(t);
	}

	private void shuffle() {
		final Random random = new Random();
		// Swaps each slot with a randomly chosen one at or before it.
		for (int i = 0; i < items.length; i++) {
			WeightedDrawable another = items[i];
			int other = random.nextInt(i + 1);
			items[i] = items[other];
			items[other] = another;
		}
	}
}
