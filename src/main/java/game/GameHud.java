/*
 * Draws the per-frame HUD from update: an optional frame counter with a generation indicator,
 * quest counters, the score, the diamond counter, the pause or fire button, and the island count.
 * Display options are read from preferences once in the constructor, so a change only takes effect
 * in a new GameHud. Compact mode shows the fire button instead of the pause button, but only when
 * Missile.initialize() returns true, and it drops the score overlay. Each draw takes a bitmap from
 * the shared pool and hands it to the sprite renderer; the touch tests reuse the icon sizes and
 * the top-right placement.
 */
package game;

import android.graphics.Paint;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.achievements.AchievementSystem;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

/**
 * This class manages most of the on-screen HUD display.
 */

public class GameHud extends ContainedObject {
	FpsCounter fpsCounter = new FpsCounter();

	private final boolean showFps;

	private final TextureEntry diamondIcon;
	private final TextureEntry pauseIcon;
	private final TextureEntry fireBallIcon;

	private final boolean showAchievementCounts;
	private final boolean showDiamondCounter;
	private final TextureEntry[] questCounterIcons;
	/**
	 * Always the opposite of compactMode.
	 */
	private final boolean showOverlay;
	private final boolean compactMode;
    public boolean hidden;

    public GameHud(boolean compactMode) {
		showFps =PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyShowFPS);

        diamondIcon = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.diamond);
		pauseIcon = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.pauseButton);
		// TV mode uses a different fire button texture; placement and the touch test follow
		// whichever texture is chosen.
		if (!ScreenManager.getInstance().tvMode){
			fireBallIcon = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.launcFireBallButton);
		} else {
			fireBallIcon = ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.launcFireBallButtonTV);
		}

		showAchievementCounts = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyShowAchCnts);
		showDiamondCounter = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyShowDiamondCounter);
		questCounterIcons = new TextureEntry[] {

				ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.questCounter1),
				ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.questCounter2),
				ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.questCounter3) };

		showOverlay = !compactMode;
		this.compactMode = compactMode;

	}

	/**
	 * Draws the HUD to the screen.
	 */
    @SuppressWarnings("unused")
	@Override
	public void update(float dt) {
		// Hidden skips all drawing, but isPauseTouched and isFireTouched still answer from
		// position alone.
		if (hidden) {
			return;
		}
		if (showFps) {
            fpsCounter.draw();
			drawFpsCounter();
		}

		if (showAchievementCounts) {
			drawAchievementCounters();
		}
		if (showOverlay) {
			drawDistance();
		}
		if (showDiamondCounter) {
			drawDiamondCounter();
		}
		if (!compactMode) {
			drawPauseButton();
		} else {
            if (DeviceInfo.getInstance().debug){

            }
			if (Missile.initialize()){
				drawFireBall();
			}
		}
		drawScoreText();
	}

	private void drawFireBall() {
		DrawableBitmap pooledBitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
		pooledBitmap.setTexture(fireBallIcon);
		pooledBitmap.setCentered(false);
		// Right-aligned at the top: x is gameWidth minus the icon width, so an 800-wide screen and
		// a 64-wide icon give x 736 and y 0.
		GLRegistry.spriteRenderer.drawTexture(pooledBitmap, GLRegistry.contextParameters.gameWidth
				- fireBallIcon.width, 0, 599, false);
	}

	/** Draws the island generation indicator next to the frame counter. */
	private void drawFpsCounter() {

		// The indicator appears only while an island is being generated, shifted left of the right
		// edge by its own width, the frame counter's height and 10 more.
		if (GameGlobals.islandFactory.isGenerating()) {
			TextureEntry icon = GLRegistry.hudTextLibrary.asyncRealmText;

			DrawableBitmap pooledBitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
			pooledBitmap.setTexture(icon);
			GLRegistry.spriteRenderer.drawTexture(pooledBitmap,
					GLRegistry.contextParameters.gameWidth - icon.width-fpsCounter.getHeight()-10, 0, 599, false);
		}

	}

	private void drawPauseButton() {
		DrawableBitmap pooledBitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
		pooledBitmap.setTexture(pauseIcon);
		pooledBitmap.setCentered(false);
		GLRegistry.spriteRenderer.drawTexture(pooledBitmap, GLRegistry.contextParameters.gameWidth
				- pauseIcon.width, 0, 599, false);
	}

	private void drawDistance() {

        // The score includes the multiplier bonus and is drawn right-aligned against the screen's
        // right edge with fixed-width digits.
        int info = GameGlobals.player.getScoreWithBonus();
        DigitLayout drawAligned = GLRegistry.bitmapFont.drawFromTop(info, GLRegistry.contextParameters.gameWidth, 0,
                599,
                -4070029, false);
        drawAligned.setFixedWidth(true);
        drawAligned.setAlign(Paint.Align.RIGHT);
	}

	private void drawDiamondCounter() {
        BitmapFont currentTypeface = GLRegistry.bitmapFont;

        int achCount =  GameGlobals.player.getStealthCount();

        float right = GLRegistry.contextParameters.gameWidth;
        int textHeight = (int) currentTypeface.getAscent();
		float top;
		int iconY;
		// With ascent 20 and height 480, normal mode gives top 22 and iconY 480 - 7 - 30 = 443;
		// compact mode gives top 0 and iconY 2 + 20 + 443 = 465.
		if (!compactMode){
			top = 2+textHeight;
			iconY = (int) (-7 - (textHeight* 3) / 2 +GLRegistry.contextParameters.gameHeight);
		} else {
			top = 0;
			float baseY = -7 - (textHeight* 3) / 2 +GLRegistry.contextParameters.gameHeight;
			iconY = (int) (2 + textHeight + baseY);
		}

		// The first quest icon's width sets the slot width; the diamond is drawn centred in that
		// slot and rotated 90 degrees.
		final float counterTextHeight = questCounterIcons[0].width;
		
		float iconX = right - counterTextHeight;
		
        DrawableBitmap bitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
        bitmap.setTexture(diamondIcon);
        bitmap.setCentered(true);
		bitmap.setRotation(90f);
		GLRegistry.spriteRenderer.drawTexture(bitmap, (int)(iconX+(counterTextHeight/ 2f)), 
                iconY, 599, false);
        // The count is right-aligned so that it ends where the icon slot begins.
        DigitLayout last = currentTypeface.drawFromTop(achCount, iconX,
                top, 599, -4070029,
                false);
        last.setFixedWidth(true);
        last.setAlign(Paint.Align.RIGHT);
	}

	private void drawAchievementCounters() {

		// Draw achievement counters at top right of screen
		AchievementSystem achievements = GameGlobals.achievements;
		int achevCnt = achievements.getCount();
		int topForVisible = 0;
		for (int i = 0; i < achevCnt; i++) {
			Achievement ach = achievements.getAchievement(i);
			// Only locked, repeatable achievements get a counter, and each one shown moves the
			// next one down a row.
			if (ach.isUnlocked()){
				continue;
			}
			if (!ach.isRepeatable()){
				continue;
			}
			float baseScore = ach.getFraction();
			int targetScore = ach.getPriority();
			int urgency = ach.getThreshold();
			// getThreshold indexes the three quest icons, so any value outside 0 to 2 throws.
			TextureEntry iconTexture = this.questCounterIcons[urgency];

			BitmapFont currentTypeface = GLRegistry.bitmapFont;

			float right = GLRegistry.contextParameters.gameWidth;
			int textHeight = (int) currentTypeface.getAscent();
			// Rows start two lines down: with ascent 20 the first counter sits at top 44 and the
			// second at 66.
			float top = (textHeight + 2) * (topForVisible + 2);
			float counterTextHeight = iconTexture.height;
			float iconX = right - counterTextHeight;
			// With ascent 20, height 480 and top 44, iconY is 480 - 5 - 10 - 44 = 421.
			int iconY = (int) (-5 - (textHeight) / 2 + GLRegistry.contextParameters.gameHeight - top);

			DrawableBitmap bitmap = GLRegistry.drawableFactory.bitmapPool.acquire();
			bitmap.setTexture(iconTexture);
			bitmap.setCentered(true);
			GLRegistry.spriteRenderer.drawTexture(bitmap, (int) (iconX + (counterTextHeight / 2)),
                    iconY, 599,
					false);
			// A fraction of -2 or less hides the progress text and leaves only the icon.
			if (baseScore > -2){
                DigitLayout last = currentTypeface.drawAligned(baseScore, 0, targetScore, (int) iconX,
                        (int) top, 599, -4070029);
                last.setFixedWidth(true);
                last.setAlign(Paint.Align.RIGHT);
			}

			topForVisible++;
		}
	}

	private void drawScoreText() {
		BitmapFont currentTypeface2 = GLRegistry.bitmapFont;
        // The island count is drawn at the top left, 5 units in from the edge.
        currentTypeface2.drawFromTop(GameGlobals.player.getIslandCount(), 5, 0,
                599, -4070029,
                false);
	}

	/** @return true if mouse click is in the pause button area */
	public boolean isPauseTouched(float x, float y) {
		// Tests the same rectangle the icon is drawn in, from gameWidth minus its width to the
		// right edge and up to its height from y 0; it never matches in compact mode.
		return !compactMode && (x >= GLRegistry.contextParameters.gameWidth - pauseIcon.width)
				&& (y <= pauseIcon.height);
	}

	/** @return true if mouse click is in the fire button area */
	public boolean isFireTouched(float x, float y) {
		// Unlike the pause test, this is not limited by mode or by whether the button is currently
		// drawn.
		return (x >= GLRegistry.contextParameters.gameWidth - fireBallIcon.width)
				&& (y <= fireBallIcon.height);
	}

}
