/*
 * A ViewAnimator that keeps one runnable and posts it to its message queue after its next draw, so
 * callers can defer work until the view has been drawn.
 */
package dk.lantevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

import game.RunnableDispatcher;

public class ViewAnimatorCheckDrawn extends ViewAnimator implements RunnableDispatcher {

	public ViewAnimatorCheckDrawn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewAnimatorCheckDrawn(Context context) {
		super(context);
	}
	
	/**
	 * Holds at most one runnable; a second postAfterDraw before the next draw replaces the first.
	 */
	private Runnable pendingRunnable;
	@Override public void draw(Canvas canvas) {
		super.draw(canvas);
		// Post the pending runnable once, after the view has been drawn
		if(pendingRunnable!=null) {
			post(pendingRunnable);
			pendingRunnable = null;
		}
	}

	/**
	 * Does not request a redraw, so the runnable waits for whatever draw happens next.
	 */
	@Override public void postAfterDraw(Runnable run) {
		pendingRunnable = run;
	}

}
