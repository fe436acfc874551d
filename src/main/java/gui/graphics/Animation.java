package gui.graphics;

import java.awt.Image;
import java.util.ArrayList;

/**
 * a list of frames, each shown for its duration, looping
 */
public class Animation {

	private ArrayList<Image> frames = new ArrayList<Image>();
	// time at which each frame ends, counted from the start of the loop
	private ArrayList<Long> endTimes = new ArrayList<Long>();
	private long totalDuration = 0;
	private long animTime;
	private int currFrame;

	public Animation() {
		start();
	}

	/**
	 * adds a frame shown for the given duration (in milliseconds)
	 */
	public void addFrame(Image image, long duration) {
		totalDuration += duration;
		frames.add(image);
		endTimes.add(totalDuration);
	}

	/**
	 * restarts the animation from its first frame
	 */
	public void start() {
		animTime = 0;
		currFrame = 0;
	}

	/**
	 * moves the animation on by the elapsed time, looping at its end
	 */
	public void update(long elapsedTime) {
		// With a single frame there is nothing to advance, and its duration is never read.
		if (frames.size() > 1) {
			// Wraps the time into one loop: frames of 100 and 200 ms end at 100 and 300, so 350 ms
			// becomes 50 and shows frame 0.
			animTime = (animTime + elapsedTime) % totalDuration;
			currFrame = 0;
			while (animTime >= endTimes.get(currFrame)) {
				currFrame++;
			}
		}
	}

	/**
	 * returns the current frame, or null if there is none
	 */
	public Image getImage() {
		if (frames.isEmpty()) {
			return null;
		}
		// currFrame is 0 after start, so it is in range as soon as one frame exists.
		return frames.get(currFrame);
	}
}
