package dk.lantevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import game.RunnableDispatcher;

/**
 * Holds one action and posts it after the next draw, so it runs only once the view has been drawn.
 */
public class ImageViewCheckDrawn extends ImageView implements RunnableDispatcher {

	private Runnable pendingDrawAction;

	public ImageViewCheckDrawn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewCheckDrawn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCheckDrawn(Context context) {
		super(context);
	}


	@Override
	public void draw(Canvas c) {
		super.draw(c);
		if( pendingDrawAction != null) {
			// well after the fact - always one draw call now late
			post(pendingDrawAction);
			// Cleared so each postAfterDraw call runs its action once.
			pendingDrawAction = null;
		}
	}

	@Override
	public void postAfterDraw(Runnable runnable) {
		// A newer call replaces an action that has not run yet.
		this.pendingDrawAction = runnable;
	}
}
