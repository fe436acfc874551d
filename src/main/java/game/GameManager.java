package game;

import gui.graphics.ScreenManager;

/**
 * starts the game: opens the window with the Simulator menu and the intro
 * pane, from which the player launches or joins a simulation
 */
public class GameManager {

	/**
	 * Returns only once the window shows, as the start test relies on.
	 */
	public static void main(String[] args) {
		// from the main thread: ScreenManager waits on the event thread
		new ScreenManager();
	}
}
