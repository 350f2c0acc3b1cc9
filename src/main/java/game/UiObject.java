/*
 * Base widget for a tree of UI objects: children join through addChild, and each sizes itself as
 * content plus padding and margins, with border and insets outside that. Each widget draws on a
 * layer inherited from its parent. Touches travel as press, move and tap, each passed to children
 * before the widget itself. A tap fires the listener's onSelect with listenerId only if the same
 * widget was pressed, the finger stayed inside, and no child consumed it.
 */
package game;

import android.graphics.Color;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen.AdPlacement;

import java.util.ArrayList;

public class UiObject extends TransformComponent {
	public float padding;
	public float borderWidth;
	public float scale = 1;
	public int color = Color.WHITE;
	public float leftMargin;
	public float rightMargin;
	public float topMargin;
	public float bottomMargin;
	public float leftInset;
	public float rightInset;
	public float topInset;
	public float bottomInset;
	public int listenerId;
	public Selectable listener;
	/**
	 * Zero or below means inherit; see getLayer.
	 */
	private int layer;
	private boolean active;
	public boolean pressed;
	private static boolean DEBUG_DRAW = false;
	final int highlightColor = 0xFFFFA500;

	public UiObject() {
	}

	public void setListener(Selectable listener, int listenerId) {
		this.listenerId = listenerId;
		this.listener = listener;
	}

	protected boolean hasListener() {
		return listener != null;
	}

	public boolean isActive() {
		return active;
	}

	public void onPress(int x, int y) {
		for (int i = 0; i < getObjectCount(); i++) {
			ContainedObject child = getObject(i);
			if (child instanceof UiObject)
				((UiObject) child).onPress(x, y);
		}
		// Every press rearms or clears the flag, so only widgets with a listener under the finger
		// end up pressed.
		if (containsPoint(x, y) && listener != null)
			pressed = true;
		else
			pressed = false;
	}

	public void onMove(int x, int y) {
		for (int i = 0; i < getObjectCount(); i++) {
			ContainedObject child = getObject(i);
			if (child instanceof UiObject)
				((UiObject) child).onMove(x, y);
		}
		// Dragging outside cancels the press; returning inside does not rearm it.
		if (pressed && !containsPoint(x, y))
			pressed = false;
	}

	public boolean onTap(int x, int y) {
		boolean consumed = false;
		for (int i = 0; i < getObjectCount(); i++) {
			ContainedObject child = getObject(i);
			if (child instanceof UiObject) {
				UiObject obj = (UiObject) child;
				// After a child consumes the tap, the short-circuit skips onTap on the remaining
				// children.
				consumed = consumed || obj.onTap(x, y);
			}
		}

		if (!consumed && containsPoint(x, y) && pressed && listener != null) {
			SoundManager.play(SoundManager.SOUND_BUTTON);
			listener.onSelect(listenerId);
			consumed = true;
		}
		pressed = false;
		return consumed;
	}

	/**
	 * Strict comparisons leave edge points outside; the box starts at getX/getY and spans getWidth
	 * by getHeight.
	 */
	private boolean containsPoint(int x, int y) {
		float selfX = getX();
		float selfY = getY();
		return selfX < x && selfX + getWidth() > x && selfY < y && selfY + getHeight() > y;
	}

	public float getContentWidth() {
		return 0;
	}

	public float getContentHeight() {
		return 0;
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void refresh() {
		for (int i = 0; i < getObjectCount(); i++) {
			ContainedObject child = getObject(i);
			if (child instanceof UiObject)
				((UiObject) child).refresh();
		}
	}

	@Override
	public void addObject(ContainedObject obj) {
		// UiObjects must go through addChild, which also flushes pending changes and refreshes the
		// layout.
		if (obj instanceof UiObject)
			throw new RuntimeException("you likely want to use adduiobject");
		super.addObject(obj);
	}

	public void addChild(UiObject c) {
		super.addObject(c);
		// The layout below counts live children only, so the new child joins them at once.
		flushPendingChanges();
		refresh();
	}

	public float getWidth() {
		// Example: content 100, padding 5 and margins 2 and 3 give 115; with border 1 and no
		// insets, getOuterWidth is 117.
		return getContentWidth() + padding * 2 + leftMargin + rightMargin;
	}

	public float getHeight() {
		return getContentHeight() + padding * 2 + topMargin + bottomMargin;
	}

	public float getX() {
		return position.getX() + velocity.getX() + borderWidth + leftInset;
	}

	public float getY() {
		return position.getY() + velocity.getY() + borderWidth + bottomInset;
	}

	public float getOuterWidth() {
		return getWidth() + borderWidth * 2 + leftInset + rightInset;
	}

	public float getOuterHeight() {
		return getHeight() + borderWidth * 2 + topInset + bottomInset;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (container instanceof UiObject) {
			final UiObject parent = (UiObject) container;
			// A child mirrors its parent's pressed and active state while the parent is both, so
			// the whole subtree reports pressed together.
			if (parent.pressed && parent.isActive()) {
				pressed = parent.pressed;
				active = parent.active;
			}
		}
		if (DEBUG_DRAW)
			GLRegistry.spriteRenderer.newRotatedSprite(Color.RED, 0.15f, position.getX(), position.getY(), getOuterWidth(),
					getOuterHeight(), getLayer(), false);
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		// A top-level widget defaults to 1000, its child to 1001 and a grandchild to 1002, unless
		// one of them sets a positive layer.
		return layer > 0 ? layer : container instanceof UiObject ? ((UiObject) container).getLayer() + 1 : 1000;
	}

	public void centerOnScreen() {
		// Example: gameWidth 800 and outer width 200 put x at 300.
		position.set(GLRegistry.contextParameters.gameWidth / 2f - getOuterWidth() / 2, GLRegistry.contextParameters.gameHeight / 2f
				- getOuterHeight() / 2);
	}

	public void centerHorizontally() {
		position.set(GLRegistry.contextParameters.gameWidth / 2f - getOuterWidth() / 2, position.getY());
	}

	public void positionForAdPlacement(final AdPlacement placement) {
		float adHeight = ScreenManager.getInstance().getAdHeight(placement);
		float adjustment;
		switch (placement) {
		case None:
			adjustment = 0;
			break;
		case Top:
			adjustment = 0;
			break;
		case Bottom:
			adjustment = adHeight;
			break;
		default:
			throw new IllegalStateException();
		}
		// With gameHeight 800, a 100-high Bottom ad and outer height 200, y = 100 + 350 - 100 =
		// 350, while Top gives 250; unknown placements throw.
		float effectiveHeight = GLRegistry.contextParameters.gameHeight - adHeight;
		position.set(GLRegistry.contextParameters.gameWidth / 2f - getOuterWidth() / 2, adjustment + effectiveHeight / 2
				- getOuterHeight() / 2);
	}

	public UiObject setColor(int color) {
		this.color = color;
		return this;
	}

	public int getListenerId() {
		return listenerId;
	}

	public UiObject setPadding(int padding) {
		this.padding = padding;
		return this;
	}

	/**
	 * Depth-first: each listening child comes before its own descendants, children without
	 * listeners still contribute theirs, and this widget is not included.
	 */
	public ArrayList<UiObject> getListenedChildren() {
		ArrayList<UiObject> children = new ArrayList<UiObject>();
		for (int i = 0; i < getObjectCount(); i++) {
			ContainedObject c = getObject(i);
			if (c instanceof UiObject) {
				UiObject ui = (UiObject) c;
				if (ui.listener != null)
					children.add(ui);
				children.addAll(ui.getListenedChildren());
			}
		}
		return children;
	}
}
