package gui.graphics;

/**
 * the animations of one player or gem: one for each direction
 * (left, right, up, down) and the one currently shown
 */
public class Sprite {

	private Animation left;
	private Animation right;
	private Animation up;
	private Animation down;
	private Animation currentAnimation;

	/**
	 * a sprite that looks the same in every direction
	 */
	public Sprite(Animation anim) {
		// All four directions share one Animation object, so updating any of them advances the
		// others.
		this(anim, anim, anim, anim);
	}

	public Sprite(Animation left, Animation right, Animation up, Animation down) {
		this.left = left;
		this.right = right;
		this.up = up;
		this.down = down;
		// Shows the left animation until another is set.
		currentAnimation = left;
	}

	public Animation getCurrentAnimation() {
		return currentAnimation;
	}

	public void setCurrentAnimation(Animation currentAnimation) {
		this.currentAnimation = currentAnimation;
	}

	public Animation getLeftAnim() {
		return left;
	}

	public Animation getRightAnim() {
		return right;
	}

	public Animation getUpAnim() {
		return up;
	}

	public Animation getDownAnim() {
		return down;
	}
}
