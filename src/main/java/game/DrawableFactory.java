/*
 * Owns one pool per drawable kind. Each pool is created with an initial size and a back reference
 * to this factory. The factory can also check that every pooled element has been handed back.
 */
package game;

public class DrawableFactory {

	public final DrawablePool<DrawableBitmap> bitmapPool;

	public final DrawablePool<CircleShape> circlePool;

	public final DrawablePool<DigitLayout> numberPool;

	public final DrawablePool<TextLayout> stringPool;

	public final DrawablePool<DrawableLines> linesPool;

	public final DrawablePool<DrawableGrid> gridPool;

	public DrawableFactory() {
		// Initial sizes differ per kind; bitmaps and grids get the largest pools.
		bitmapPool = new DrawablePool<DrawableBitmap>(this, DrawableBitmap.class, 200);
		circlePool = new DrawablePool<CircleShape>(this, CircleShape.class, 10);
		numberPool = new DrawablePool<DigitLayout>(this, DigitLayout.class, 40);
		stringPool = new DrawablePool<TextLayout>(this, TextLayout.class, 10);
		linesPool = new DrawablePool<DrawableLines>(this, DrawableLines.class, 10);
		gridPool = new DrawablePool<DrawableGrid>(this, DrawableGrid.class, 100);
	}

	/**
	 * True only when no pool has elements in use; otherwise the in-use count of each pool is
	 * logged as a warning and false is returned.
	 */
	public boolean allReturned() {
		final boolean returned = bitmapPool.isUnused()
				&& circlePool.isUnused()
				&& numberPool.isUnused()
				&& linesPool.isUnused()
				&& gridPool.isUnused()
				&& stringPool.isUnused();
		if (!returned) {
			Logger.warn("FourPixels", "bitmapPool: " + bitmapPool.getInUseCount());
			Logger.warn("FourPixels", "circlePool: " + circlePool.getInUseCount());
			Logger.warn("FourPixels", "numberPool: " + numberPool.getInUseCount());
			Logger.warn("FourPixels", "linesPool: " + linesPool.getInUseCount());
			Logger.warn("FourPixels", "gridPool: " + gridPool.getInUseCount());
			Logger.warn("FourPixels", "stringPool: " + stringPool.getInUseCount());
		}
		return returned;
	}

	@Override
	public String toString() {
		return "DrawableFactory [bitmapPool=" + bitmapPool + ", circlePool=" + circlePool + ", numberPool="
				+ numberPool + ", linesPool=" + linesPool
				+ ", gridPool=" + gridPool + "]";
	}

}
