/*
 * Lets the user calibrate the OpenGL viewport so the picture fits a display that cuts off its
 * edges. A full-size orange rectangle marks the game area, and a pair of arrow buttons near each
 * side moves one edge of the viewport. The viewport starts from saved preferences if present,
 * otherwise from the full screen size. onEnter nudges it for each pressed arrow, clamps it to 15%
 * of the screen and applies it with glViewport. onBackPressed, reached from OK or Back, stores the
 * result, or clears the stored keys when it equals the full screen, then opens the main screen.
 */
package dk.lantevik.slideandfly.glgui;

import game.ContainerWidget;
import game.DimmedScreen;
import game.DisplayMetricsManager;
import game.GLState;
import game.PrefsRegistry;
import game.ScreenManager;
import game.Selectable;
import game.UiObject;
import game.WidgetFactory;
import game.WrappedText;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

import java.util.ArrayList;

public class OverScanScreen extends DimmedScreen implements Selectable {

	/**
	 * Physical pixel size of the screen; it is the reference for Reset, the full-screen test and
	 * the 15% limits.
	 */
	int screenHeight;
	int screenWidth;
	/**
	 * The viewport in pixels; clampViewport keeps x and y within plus or minus 15% of the screen
	 * size, so they can be negative.
	 */
	private int viewportX, viewportY, viewportWidth, viewportHeight;

	/**
	 * The constructor sets this flag, so it reads true once this screen has been created.
	 */
	public static boolean hasShownOverScan() {
		return PrefsRegistry.getDefaultStore().getBoolean2(HAS_SHOWN_OVERSCAN_SCREEN_KEY, false);
	}
	
	/**
	 * Game-space size used to place widgets; it is kept separate from the pixel size used for the
	 * viewport.
	 */
	private final float displayWidth, displayHeight;
	public OverScanScreen() {
		super(true);
		PrefsRegistry.getDefaultStore().putBoolean(HAS_SHOWN_OVERSCAN_SCREEN_KEY, true);
		screenHeight = DisplayMetricsManager.getHeightPx();
		screenWidth = DisplayMetricsManager.getWidthPx();
		// Only the X key is checked; the other three values are read with getIntOrZero, so a
		// missing one reads as 0. In the else branch x and y keep their default of 0.
		if (hasSavedViewport()) {
			viewportX = getSavedX();
			viewportY = getSavedY();
			viewportWidth = getSavedWidth();
			viewportHeight = getSavedHeight();
		} else {
			viewportWidth = screenWidth;
			viewportHeight = screenHeight;
		}
		displayWidth = GLRegistry.contextParameters.gameWidth;
		displayHeight = GLRegistry.contextParameters.gameHeight;
		WidgetFactory syncLock = ScreenManager.syncLock;
		
		// Drawn at 0,0 with the full game size, so its edges mark the edges of the game area.
		ContainerWidget orangeRectangle = new ContainerWidget(false);
		orangeRectangle.setBackground(Drawable.orangeSquare);
		orangeRectangle.position.set(0, 0);
		orangeRectangle.minHeight = displayHeight;
		orangeRectangle.minWidth = displayWidth;
		addChild(orangeRectangle);

		// Distance, in game units, between each arrow group and its screen edge.
		final int padding = 70;
		ContainerWidget centerContainer = new ContainerWidget(false);
		addChild(centerContainer);
		
		ContainerWidget buttonsContainer = new ContainerWidget(true);
		syncLock.addClickableLabel(buttonsContainer, "Reset", this, BUTTON_ID.RESET
				.ordinal());
		syncLock.addClickableLabel(buttonsContainer, "OK", this, BUTTON_ID.OK
				.ordinal());
		buttonsContainer.spacing = 20;
		centerContainer.addChild(buttonsContainer);
		centerContainer.addChild(new WrappedText(480, 
				"Move edges of the screen until the orange rectangle shows on all sides. " +
				"Click OK when done. You can also calibrate again from the Settings menu.", 
				GLRegistry.getTextSize(TextSize.Small)));
		syncLock.addSmallLabel(centerContainer, "Calibrate Display Size");
		centerContainer.alignCenter();
		centerContainer.centerOnScreen();

		// create the left buttons
		ContainerWidget left = syncLock.addContainer(this, false);
		syncLock.addClickableImage(left, Drawable.buttonLeft, this, BUTTON_ID.LEFT_LEFT.ordinal());
		syncLock.addClickableImage(left, Drawable.buttonRight, this, BUTTON_ID.LEFT_RIGHT.ordinal());
		left.centerOnScreen();
		left.position.setX(padding);

		// create the right buttons
		ContainerWidget right = syncLock.addContainer(this, false);
		syncLock.addClickableImage(right, Drawable.buttonLeft, this, BUTTON_ID.RIGHT_LEFT.ordinal());
		syncLock.addClickableImage(right, Drawable.buttonRight, this, BUTTON_ID.RIGHT_RIGHT.ordinal());
		right.centerOnScreen();
		// Mirrors the left group. For example, with displayWidth 800 and a group 100 wide, x = 800
		// - 100 - 70 = 630.
		right.position.setX(displayWidth - right.getOuterWidth() - padding);

		// create the top buttons
		ContainerWidget top = syncLock.addContainer(this, true);
		syncLock.addClickableImage(top, Drawable.buttonDown, this, BUTTON_ID.TOP_UP.ordinal());
		syncLock.addClickableImage(top, Drawable.buttonUp, this, BUTTON_ID.TOP_DOWN.ordinal());
		top.centerOnScreen();
		top.position.setY(padding);

		// create the bottom buttons
		ContainerWidget bottom = syncLock.addContainer(this, true);
		syncLock.addClickableImage(bottom, Drawable.buttonDown, this, BUTTON_ID.BOTTOM_UP.ordinal());
		syncLock.addClickableImage(bottom, Drawable.buttonUp, this, BUTTON_ID.BOTTOM_DOWN.ordinal());
		bottom.centerOnScreen();
		// Mirrors the top group using the group's outer height.
		bottom.position.setY(displayHeight - bottom.getOuterHeight() - padding);
		refresh();
	}

	private static final String HAS_SHOWN_OVERSCAN_SCREEN_KEY = "PREF_KEY_HAS_SHOWN_OVERSCAN_SCREEN";

	public static int getSavedHeight() {
		return PrefsRegistry.getDefaultStore().getIntOrZero("prefKeyDisplayHeight");
	}

	public static int getSavedWidth() {
		return PrefsRegistry.getDefaultStore().getIntOrZero("prefKeyDisplayWidth");
	}

	public static int getSavedY() {
		return PrefsRegistry.getDefaultStore().getIntOrZero("prefKeyDisplayY");
	}

	public static int getSavedX() {
		return PrefsRegistry.getDefaultStore().getIntOrZero("prefKeyDisplayX");
	}

	/**
	 * Only the X key is tested; onBackPressed always writes or removes all four keys together.
	 */
	public static boolean hasSavedViewport() {
		return PrefsRegistry.getDefaultStore().contains2("prefKeyDisplayX");
	}

	@Override
	public void onSelect(int buttonId) {
		final BUTTON_ID id = BUTTON_ID.values()[buttonId];
		switch (id) {
		case RESET:
			// Restores the full-screen viewport and applies it at once; nothing is saved until the
			// screen is left.
			viewportX = 0; viewportY = 0;
			viewportWidth = screenWidth;
			viewportHeight = screenHeight;
			applyViewport();
			break;
		case OK:
			onBackPressed();
		}
	}

	// Moves the viewport edges by one pixel for every arrow button held down.
	@Override
	public void onEnter() {
		// Each pressed arrow among the listened children moves the viewport by one pixel on this
		// call, so holding two arrows applies both.
		ArrayList<UiObject> listenedChildren = getListenedChildren();
		for (int i=0; i<listenedChildren.size(); i++) {
			UiObject child = listenedChildren.get(i);
			if (child.pressed) {
				final BUTTON_ID buttonId = BUTTON_ID.values()[child.getListenerId()];
				final int width = 1;
				final int height = 1;
				switch(buttonId) {
				// Moving the left edge outward lowers x and raises width by the same amount, so
				// the right edge stays put. For example, x=0, w=1280 becomes x=-1, w=1281, and the
				// right edge is still at 1280.
				case LEFT_LEFT:
					viewportX -= width;
					viewportWidth += width;
					break;
				case LEFT_RIGHT:
					// Moving the left edge inward stops once width reaches the lower bound. On a
					// 1280-pixel screen the limit is 192, so it stops at width 1088.
					if (viewportWidth > screenWidth - horizontalLimit()) {
						viewportX += width;
						viewportWidth -= width;
					}
					break;
				// The right-edge arrows change only the width, since x stays fixed.
				case RIGHT_LEFT:
					viewportWidth -= width;
					break;
				case RIGHT_RIGHT:
					viewportWidth += width;
					break;
				// Moving the top edge down is guarded the same way as the left edge, using
				// verticalLimit.
				case TOP_DOWN:
					if (viewportHeight > screenHeight - verticalLimit()) {
						viewportY += height;
						viewportHeight -= height;
					}
					break;
				case TOP_UP:
					viewportY -= height;
					viewportHeight += height;
					break;
				case BOTTOM_DOWN:
					viewportHeight += height;
					break;
				case BOTTOM_UP:
					viewportHeight -= height;
					break;
				// OK leaves onEnter at once, skipping any later pressed children; OK is handled in
				// onSelect.
				case OK:
					// handled elsewhere
					return;
				}
				// Every nudge is clamped before it is applied, so the GL viewport never goes
				// outside the limits.
				clampViewport();
				applyViewport();
			}
		}
	}

	/**
	 * Applies the viewport directly to the GL10 context and marks it as custom. onBackPressed
	 * later decides whether that mark persists.
	 */
	private void applyViewport() {
		GLState.gl10.glViewport(viewportX, viewportY, viewportWidth,
				viewportHeight);
		GLRegistry.contextParameters.customViewport = true;
		}

	/**
	 * Keeps x and y within plus or minus the limit, and width and height within the screen size
	 * plus or minus the limit. Each bound is checked on its own.
	 */
	private void clampViewport() {
		if (viewportX > horizontalLimit())
			viewportX = horizontalLimit();
		if (viewportX < -horizontalLimit())
			viewportX = -horizontalLimit();
		if (viewportWidth > screenWidth + horizontalLimit())
			viewportWidth = screenWidth + horizontalLimit();
		if (viewportWidth < screenWidth - horizontalLimit())
			viewportWidth = screenWidth - horizontalLimit();
		if (viewportY > verticalLimit())
			viewportY = verticalLimit();
		if (viewportY < -verticalLimit())
			viewportY = -verticalLimit();
		if (viewportHeight > screenHeight + verticalLimit())
			viewportHeight = screenHeight + verticalLimit();
		if (viewportHeight < screenHeight - verticalLimit())
			viewportHeight = screenHeight - verticalLimit();
	}

	/**
	 * 15% of the width, truncated: 1280 * 0.15 gives 192.
	 */
	private int horizontalLimit() {
		return (int) (screenWidth * 0.15f);
	}

	/**
	 * 15% of the height, truncated: 720 * 0.15 gives 108.
	 */
	private int verticalLimit() {
		return (int) (screenHeight * 0.15f);
	}
	
	@Override
	public void recreate() {
		// The new instance reloads the viewport from preferences, so adjustments not yet stored by
		// onBackPressed are not carried over.
		ScreenManager.getInstance().setScreen(new OverScanScreen());
	}

	@Override
	public boolean onBackPressed() {
		// A viewport equal to the full screen removes all four keys, so hasSavedViewport reports
		// false afterwards. Any other viewport stores all four.
		if (viewportX == 0 && viewportY == 0
				&& viewportWidth == screenWidth
				&& viewportHeight == screenHeight) {
			PrefsRegistry.getDefaultStore().remove("prefKeyDisplayX");
			PrefsRegistry.getDefaultStore().remove("prefKeyDisplayY");
			PrefsRegistry.getDefaultStore().remove("prefKeyDisplayWidth");
			PrefsRegistry.getDefaultStore().remove("prefKeyDisplayHeight");
			GLRegistry.contextParameters.customViewport = false;
		} else {
			PrefsRegistry.getDefaultStore().putInt("prefKeyDisplayX", viewportX);
			PrefsRegistry.getDefaultStore().putInt("prefKeyDisplayY", viewportY);
			PrefsRegistry.getDefaultStore().putInt("prefKeyDisplayWidth", viewportWidth);
			PrefsRegistry.getDefaultStore().putInt("prefKeyDisplayHeight", viewportHeight);
			GLRegistry.contextParameters.customViewport = true;
		}
		// Always ends on a new main screen and returns true.
		ScreenManager.getInstance().setScreen(MainScreen.createMainScreen());
		return true;
	}

	/**
	 * Ordinals are the listener ids decoded in onSelect.
	 */
	public enum BUTTON_ID {
		OK, LEFT_LEFT, LEFT_RIGHT, RIGHT_RIGHT, RIGHT_LEFT, TOP_UP, TOP_DOWN, BOTTOM_DOWN, BOTTOM_UP, RESET}
}
