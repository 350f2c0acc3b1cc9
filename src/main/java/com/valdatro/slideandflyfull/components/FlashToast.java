/*
 * Shows a short animated toast that slides from the right toward screen centre, holds, then slides
 * out to the left. It draws a block bitmap and, for flash toasts, one frame of the flash sprite
 * sheet beside it. show and showMessage first shorten the hold of every live toast through
 * resetPending, then obtain a pooled instance, run init to set positions and tweens, and add it to
 * the object manager. Each update advances the ENTERING, DISPLAY, LEAVING state machine, takes
 * position and alpha from the active tween or the centre point, and schedules the draws; the
 * instance calls remove once the exit tween finishes.
 */
package com.valdatro.slideandflyfull.components;

import core.DrawableBitmap;
import core.FrameBitmap;
import core.GameObjects;
import core.GameRegistry;
import core.PositionTween;
import core.ScaledBitmap;
import core.Vector2;

import java.util.ArrayList;

public class FlashToast extends GameComponent
{
	/**
	 * Flash sprite-sheet frame drawn beside the block; showMessage passes -1, which skips the
	 * flash draw.
	 */
	private int frame;

	private State state;
	private float elapsed;
	private float displayDuration;
	private float alpha;
	private ScaledBitmap bounds;

	private final Vector2 startPos = new Vector2();
	private final Vector2 exitPos = new Vector2();
	private final Vector2 middlePos = new Vector2();

	private final PositionTween enterTween = new PositionTween();
	private final PositionTween exitTween = new PositionTween();

	private final Vector2 position = new Vector2();

	/**
	 * Static scratch list filled by resetPending, shared by all instances and reused on each call.
	 */
	private final static ArrayList toastQueue = new ArrayList(10);

	public FlashToast()
	{
		phase = ComponentPhases.DRAW.ordinal();
	}

	private void init(final ScaledBitmap screenblock, final int frame)
	{
		this.bounds = screenblock;
		this.frame = frame;
		final int width = GameRegistry.gameParameters.gameWidth;
		// Integer division on width: with width 800 the toast starts at (600, h/4), centres at
		// (400, h/2) and exits at (200, h/4), where h is the block height.
		this.startPos.set(width * 3 / 4, this.bounds.height / 4.0F);
		this.exitPos.set(width / 4, this.bounds.height / 4.0F);
		this.middlePos.set(width / 2, this.bounds.height / 2.0F);

		this.enterTween.start(this.startPos, this.middlePos, 0.1F, 1.0F);
		this.exitTween.start(this.middlePos, this.exitPos, 1.0F, 0.1F);

		this.state = State.ENTERING;
		this.displayDuration = 1000.0F;
		this.elapsed = 0.0F;
	}

	@Override
	public final void update(final float tpf)
	{
		switch (this.state)
		{
		case ENTERING:
			this.enterTween.update(tpf);
			if (this.enterTween.isDone())
			{
				this.state = State.DISPLAY;
			}
			this.position.setFrom(this.enterTween.position);
			this.alpha = this.enterTween.value;
			break;
		case DISPLAY:
			this.elapsed += tpf;
			this.position.setFrom(this.middlePos);
			this.alpha = 1.0F;
			if (this.elapsed >= this.displayDuration)
			{
				this.state = State.LEAVING;
			}
			break;
		case LEAVING:
			this.exitTween.update(tpf);
			if (this.exitTween.isDone())
			{
				// remove does not return from update, so this last frame still sets the position
				// and draws the toast.
				this.remove();
			}
			this.position.setFrom(this.exitTween.position);
			this.alpha = this.exitTween.value;
			break;
		}
		final DrawableBitmap background = (DrawableBitmap)GameRegistry.drawableFactory.bitmapPool.allocate();
		background.setCentered(true);
		background.setBitmap(this.bounds);
		background.setScale(this.alpha);
		background.setOpacity(this.alpha);
		GameRegistry.renderSystem.scheduleForDraw(background, this.position, 999999);

		// position is shifted in place here; this works because every state branch reassigns it at
		// the start of the next update.
		if (this.frame >= 0)
		{
			final float scale = GameRegistry.flashImage.getWidth();
			// The local named scale holds the flash image width, so a width of 90 gives xOffset
			// 60.
			final float xOffset = 2 * scale / 3;
			this.position.addScaledOffset(this.alpha, xOffset + this.bounds.width / 2.0F, -GameRegistry.flashImage.getHeight() / 2.0F);
			
			final FrameBitmap flash = (FrameBitmap)GameRegistry.drawableFactory.frameBitmapPool.allocate();
			flash.setFrame(this.frame, GameRegistry.flashImage.texture, GameRegistry.flashImage.grid);
			flash.setScale(this.alpha);
			GameRegistry.renderSystem.scheduleForDraw(flash, this.position, 999999);
		}
	}

	private static void resetPending()
	{
		GameObjects.manager.findAll(FlashToast.class, FlashToast.toastQueue);
		for (int index = 0; index < FlashToast.toastQueue.size(); ++index)
		{
			final FlashToast toast = (FlashToast)FlashToast.toastQueue.get(index);
			// A toast already showing with elapsed 600 passes this limit on its next update and
			// starts leaving; one still entering holds for only 250 after it arrives.
			toast.displayDuration = 250.0F;
		}
	}

	public static void show()
	{
		FlashToast.resetPending();
		final FlashToast toast = (FlashToast)GameObjects.factory.obtain(FlashToast.class);
		toast.init(GameRegistry.toastBitmaps.flash, GameObjects.session.flashFrames.nextFrame());
		GameObjects.manager.add(toast);
	}

	public static void showMessage(final ScaledBitmap screenblock)
	{
		FlashToast.resetPending();
		final FlashToast toast = (FlashToast)GameObjects.factory.obtain(FlashToast.class);
		toast.init(screenblock, -1);
		GameObjects.manager.add(toast);
	}

	public enum State
	{
		ENTERING, DISPLAY, LEAVING;
	}
}
