package gui.input;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

/**
 * listens to the keys of a component and presses or releases the game
 * actions mapped to them
 */
public class InputManager implements KeyListener {

	private HashMap<Integer, GameAction> keyActions = new HashMap<Integer, GameAction>();

	public InputManager(Component comp) {
		comp.addKeyListener(this);
	}

	/**
	 * maps a key (KeyEvent.VK_...) to a game action
	 */
	public void mapToKey(GameAction gameAction, int keyCode) {
		// One action per key: mapping the key again replaces its action. One action may still have
		// several keys.
		keyActions.put(keyCode, gameAction);
	}

	public void keyPressed(KeyEvent e) {
		GameAction gameAction = keyActions.get(e.getKeyCode());
		if (gameAction != null) {
			gameAction.press();
			// Only mapped keys are marked consumed. Other keys are left as they came.
			e.consume();
		}
	}

	public void keyReleased(KeyEvent e) {
		GameAction gameAction = keyActions.get(e.getKeyCode());
		if (gameAction != null) {
			gameAction.release();
			e.consume();
		}
	}

	/**
	 * Actions follow press and release only.
	 */
	public void keyTyped(KeyEvent e) {
	}
}
