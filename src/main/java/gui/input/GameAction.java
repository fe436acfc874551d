package gui.input;

/**
 * an action of the player, such as moving up, that a key presses and releases
 */
public class GameAction {

	// behavior: pressed for as long as the key is held
	public static final int NORMAL = 0;
	// behavior: only the first press counts, until the key is released
	public static final int DETECT_INITIAL_PRESS_ONLY = 1;

	private static final int STATE_RELEASED = 0;
	private static final int STATE_PRESSED = 1;
	private static final int STATE_WAITING_FOR_RELEASE = 2;

	private int behavior;
	private int state = STATE_RELEASED;

	public GameAction(String name) {
		this(name, NORMAL);
	}

	/**
	 * the name only tells the reader which action this is
	 */
	public GameAction(String name, int behavior) {
		this.behavior = behavior;
	}

	/**
	 * called when the key is pressed (again while it is held)
	 */
	public synchronized void press() {
		// While a key is held, its repeated presses are ignored until it is released if the action
		// only detects the initial press.
		if (state != STATE_WAITING_FOR_RELEASE) {
			state = STATE_PRESSED;
		}
	}

	/**
	 * called when the key is released
	 */
	public synchronized void release() {
		// Release always resets the state, which re-arms an initial-press action.
		state = STATE_RELEASED;
	}

	/**
	 * tells whether the action is pressed; an action that detects the initial
	 * press only answers true once for each press
	 */
	public synchronized boolean isPressed() {
		boolean pressed = (state == STATE_PRESSED);
		// Reading the press uses it up, so a second read before release answers false.
		if (pressed && behavior == DETECT_INITIAL_PRESS_ONLY) {
			state = STATE_WAITING_FOR_RELEASE;
		}
		return pressed;
	}
}
