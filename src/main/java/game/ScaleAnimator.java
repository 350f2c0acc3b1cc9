/*
 * Tween that writes each interpolated value into the owning reel's itemScale.
 */
package game;

class ScaleAnimator extends InterpolatedTween {

	final SlotReel owner;

	ScaleAnimator(SlotReel owner) {
		this.owner = owner;
	}

	@Override
	public void apply(float f) {
		owner.itemScale = f;
	}
}
