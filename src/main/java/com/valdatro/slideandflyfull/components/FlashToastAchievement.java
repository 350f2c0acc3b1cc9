/*
 * Shows an achievement toast that rises from below the bottom edge to rest just above it, holds,
 * then sinks back out. show shortens the hold of every live achievement toast to 250, obtains a
 * pooled instance, computes its positions and tweens and adds it to the object manager. update
 * then walks ENTERING, DISPLAY and LEAVING, taking position and alpha from the active tween or the
 * resting point, and schedules the block bitmap each frame. The component calls remove after the
 * exit tween finishes.
 */
package com.valdatro.slideandflyfull.components;

import core.DrawableBitmap;
import core.GameObjects;
import core.GameRegistry;
import core.PositionTween;
import core.ScaledBitmap;
import core.Vector2;

import java.util.ArrayList;

public class FlashToastAchievement extends GameComponent
{
    private State state;
    private ScaledBitmap bounds;

    private float elapsed;
    private float displayDuration;
    private float alpha;

    private final Vector2 startPos = new Vector2();
    private final Vector2 endPos = new Vector2();
    private final Vector2 middlePos = new Vector2();

    private final PositionTween enterTween = new PositionTween();
    private final PositionTween exitTween = new PositionTween();

    private final Vector2 position = new Vector2();

    private final static ArrayList toastQueue = new ArrayList(10);

    public FlashToastAchievement()
    {
        phase = ComponentPhases.DRAW.ordinal();
    }

    @Override
    public final void update(float tpf)
    {
        switch (state)
        {
            case ENTERING:
                enterTween.update(tpf);
                if (enterTween.isDone())
                {
                    state = State.DISPLAY;
                }

                position.setFrom(enterTween.position);
                alpha = enterTween.value;

            break;
            case DISPLAY:
                elapsed += tpf;
                position.setFrom(middlePos);
                alpha = 1;

                if (elapsed >= displayDuration)
                {
                    state = State.LEAVING;
                }
            break;
            case LEAVING:
                exitTween.update(tpf);
                if (exitTween.isDone())
                {
                    remove();
                }
                position.setFrom(exitTween.position);
                alpha = exitTween.value;
            break;
        }

        final DrawableBitmap bg = (DrawableBitmap)GameRegistry.drawableFactory.bitmapPool.allocate();
        bg.setCentered(true);
        bg.setBitmap(bounds);
        // Unlike FlashToast, alpha only scales the block here; opacity is not set.
        bg.setScale(alpha);
        GameRegistry.renderSystem.scheduleForDraw(bg, position, 999999);
    }

    public static void show(final ScaledBitmap screenblock)
    {
        GameObjects.manager.findAll(FlashToastAchievement.class, toastQueue);

        // Cutting the hold of toasts already on screen makes them leave sooner, so the new one
        // does not wait the full 3500 behind them.
        for (int i = 0; i < toastQueue.size(); ++i)
        {
            final FlashToastAchievement toast = (FlashToastAchievement)toastQueue.get(i);
            toast.displayDuration = 250;
        }

        final FlashToastAchievement toast = (FlashToastAchievement)GameObjects.factory.obtain(FlashToastAchievement.class);
        toast.bounds = screenblock;

        // Checked after assignment, so a null block throws before any position is computed and
        // before the toast is added to the manager.
        if (toast.bounds == null)
        {
            throw new RuntimeException("error toast was null");
        }

        final int width = GameRegistry.gameParameters.gameWidth;
        final int height = GameRegistry.gameParameters.gameHeight;

        // slides in from below the bottom edge and leaves the same way
        toast.startPos.set(width / 2, height + toast.bounds.height / 2.0f);
        toast.endPos.set(width / 2, height + toast.bounds.height / 2.0f);

        // With gameHeight 480 and a block 100 high, start and end sit at y 530 and the resting
        // point at y 430, so the block's lower edge rests on the screen's bottom.
        toast.middlePos.set(width / 2, height - toast.bounds.height / 2.0f);

        toast.enterTween.start(toast.startPos, toast.middlePos, 1, 1);
        toast.exitTween.start(toast.middlePos, toast.endPos, 1, 1);

        toast.state = State.ENTERING;
        // Holds for 3500 unless a later show call cuts it to 250.
        toast.displayDuration = 3500.0f;
        toast.elapsed = 0;

        GameObjects.manager.add(toast);
    }

    public enum State
    {
        ENTERING,
        DISPLAY,
        LEAVING;
    }
}
