package game;

import config.Config;

import gui.ResourceManager;
import gui.TileMapRenderer;
import gui.graphics.ScreenManager;
import gui.input.GameAction;
import gui.input.InputManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import model.TileMap;
import model.components.Player;

/**
 * this class manages the views, it is instantiated and can be started by
 * gameManager manage the gui (maps etc..) calls the tilemaprenderer class passing
 * on a model reference (passed by the gameManager class which has the
 * actual model) starts ingame check for input in view
 */

public class ViewManager extends UnicastRemoteObject implements ModelListener {
	static final long serialVersionUID = 42;

	private int state = Config.STATE_WAITING;
	private TileMap map;
	// resourcemanager to load resources for gamemap
	private ResourceManager resourceManager;
	// inputManager to register player keys available to user
	private InputManager inputManager;
	// map render
	private TileMapRenderer renderer;

	// different kind of directional (non)action-objects
	private GameAction moveUp;
	private GameAction moveDown;
	private GameAction moveLeft;
	private GameAction moveRight;
	private GameAction exit;
	private GameAction ready;

	// screen/window manager for opening game window
	private ScreenManager window;
	private JFrame screen;
	private Model model;
	private int focusPlayer;

	private long timer = 0;

	/**
	 * Inside the anonymous watchdog thread below, "this" is the Thread, so this field gives it a
	 * handle to call stop on this view manager.
	 */
	private ViewManager me = this;

	private JMenuBar menu;

	// variables for messages
	private String messageToDisplay;
	private long messageReceived;
	private long messageDuration;
	private int offsetY;

	public ViewManager(ScreenManager window, Model model) throws RemoteException {
		this.window = window;
		this.model = model;
		// Registering first also sets timer to the current time; with timer still 0 the watchdog
		// would see a huge delay and disconnect at once.
		this.start();

		// for checking proper connection of client

		Thread client = new Thread() {
			public void run() {
				// The loop ends only after stop sets state to -1.
				while (state > -1) {					
					long delay = System.currentTimeMillis()-timer;
					// timer is refreshed on every model update, so more than 3000 ms without one
					// counts as a lost server. With the 1 s sleep, detection takes about 3 to 4 s.
					if (delay > 3000) {
						System.out.println("Lost connection to server: disconnecting");
						me.stop(false);
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							System.out.println("error in thread sleep for viewmanager");
						}
					}
				}

			}
		};
		client.start();
	}

	public void setStartInfo(int focusPlayer, TileMap map) throws RemoteException {
		this.focusPlayer = focusPlayer;
		this.map = map;
		this.init();
	}

	/**
	 * gets current screen and initializes the components
	 */
	public void init() {
		// The screen must be fetched before initInput, because the InputManager is built on it.
		screen = window.getFrame();
		menu = screen.getJMenuBar();
		// The menu bar is hidden during play and put back by stop.
		screen.setJMenuBar(null);
		initInput();

		resourceManager = new ResourceManager(screen.getGraphicsConfiguration());

		screen.setVisible(true);

		renderer = new TileMapRenderer();
		renderer.setBackground(new ImageIcon(getClass().getResource("/images/background.png")).getImage());
	}

	/**
	 * registers action objects to certain events, in this case keypresses
	 */
	private void initInput() {
		moveUp = new GameAction("moveUp");
		moveDown = new GameAction("moveDown");
		moveLeft = new GameAction("moveLeft");
		moveRight = new GameAction("moveRight");
		exit = new GameAction("exit", GameAction.DETECT_INITIAL_PRESS_ONLY);
		ready = new GameAction("ready", GameAction.DETECT_INITIAL_PRESS_ONLY);

		inputManager = new InputManager(screen);

		inputManager.mapToKey(moveUp, KeyEvent.VK_UP);
		inputManager.mapToKey(moveDown, KeyEvent.VK_DOWN);
		inputManager.mapToKey(moveLeft, KeyEvent.VK_LEFT);
		inputManager.mapToKey(moveRight, KeyEvent.VK_RIGHT);
		inputManager.mapToKey(exit, KeyEvent.VK_ESCAPE);
		inputManager.mapToKey(ready, KeyEvent.VK_SPACE);
	}

	/**
	 * called if game ends, stop rendering and stop listening to model
	 */
	private void stop(boolean userDisconnect) {
		state = -1;
		try {
			// An unreachable server is ignored, so the finally block always restores the menu and
			// switches panes.
			model.unregister(this);
		} catch (RemoteException e1) {
			// do nothing, server not reachable
		} finally {
			screen.setJMenuBar(menu);			
			if (userDisconnect) {
				window.displayIntroPane();
			} else {
				window.displayErrorPane("Lost contact to server!");
			}
			window.update();
		}
	}

	/**
	 * starts this viewmanager, registers the viewmanager with the model
	 */
	public void start() throws RemoteException {
		if (!model.register(this)) {
			window.displayErrorPane("Sorry No Player Slot available!");
		}
		// timer and state are reset whether or not a slot was granted.
		timer = System.currentTimeMillis();
		state =Config.STATE_WAITING;
	}

	/**
	 * renders the map in the gui
	 */
	public void draw(Graphics2D g) {
		renderer.draw(focusPlayer, g, map, resourceManager, screen.getWidth(), screen.getHeight());

		// message display
		if (System.currentTimeMillis() - messageReceived <= messageDuration) {
			g.setColor(new Color(0, 255, 0, 180));
			Font font = new Font("Arial", Font.BOLD, 40);
			g.setFont(font);
			// Text is centred on x = 400. For example, a 300 px wide string starts at x = 250.
			int x = 400 - (g.getFontMetrics().stringWidth(messageToDisplay) / 2);
			int y = g.getFontMetrics().getHeight() + 20;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawString(messageToDisplay, x, y + offsetY);
		}
	}

	/**
	 * updates the resourceManager which determines in which direction the
	 * sprites will point
	 */
	public void viewUpdate(long elapsedTime) {
		// update player sprite
		for (int i = 0; i < Config.PLAYERS.length; i++) {
			// map.getPlayers() must hold at least Config.PLAYERS.length entries.
			resourceManager.updatePlayerSprite(map.getPlayers()[i], elapsedTime);
		}
		// update other sprites
		resourceManager.updateSettableSprites(elapsedTime);

	}

	/**
	 * checks for which keys are pressed and launches a playerMovedMessage with
	 * the correct direction this message is returned to the model with the
	 * updated model
	 * 
	 * @return a playerMovedMessage with the correct direction
	 */
	private PlayerMovedMessage checkInput() {

		// After stop, this method still returns a movement message.
		if (exit.isPressed()) {
			stop(true);
		}

		int dir= Config.STILL;
		// check for arrows
		if (moveUp.isPressed()) {
			if (moveRight.isPressed())
				dir= Config.UP_RIGHT;
			else if (moveLeft.isPressed())
				dir= Config.UP_LEFT;
			else
				dir= Config.UP;
		} else if (moveDown.isPressed()) {
			if (moveRight.isPressed())
				dir= Config.DOWN_RIGHT;
			else if (moveLeft.isPressed())
				dir= Config.DOWN_LEFT;
			else
				dir= Config.DOWN;
		} else if (moveRight.isPressed()) {
			dir= Config.RIGHT;
		} else if (moveLeft.isPressed()) {
			dir= Config.LEFT;
		} else {
			dir= Config.STILL;
		}

		// READY replaces any direction, but only while waiting.
		if (state == Config.STATE_WAITING && ready.isPressed()) {
			dir = Config.READY;
		}
		return new PlayerMovedMessage(focusPlayer, dir);
	}

	/**
	 * displays a message on a given y offset for a certain duration
	 * 
	 * @param message
	 * @param duration
	 * @param offsetY
	 */
	public void displayMessage(String message, long duration, int offsetY) throws RemoteException {
		messageToDisplay = message;
		this.offsetY = offsetY;
		messageReceived = System.currentTimeMillis();
		messageDuration = duration;
	}

	public PlayerMovedMessage modelStateModified(TileMap map, long elapsedTime, int state) throws RemoteException {
		this.map = map;
		// The state sent by the server overrides the local one.
		this.state = state;
		// update viewmanager time
		timer = System.currentTimeMillis();

		viewUpdate(elapsedTime);

		Graphics2D g = window.getGraphics();

		// game is still running -> draw the map as usual
		if (state == Config.STATE_RUNNING || state == Config.STATE_WAITING) {
			draw(g);
			// warm up -> display warm up message
			if (state == Config.STATE_WAITING) {
				g.setColor(new Color(0, 255, 0, 180));
				Font font = new Font("Arial", Font.BOLD, 40);
				g.setFont(font);
				String message = "Warm up! (press space when ready)";
				int x = 400 - (g.getFontMetrics().stringWidth(message) / 2);
				int y = g.getFontMetrics().getHeight() + 20;
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.drawString(message, x, y);
			}
			g.dispose();
			window.update();

		} else if (state == Config.STATE_ENDGAME) {
			// game is over, display end part
			g.setColor(new Color(0, 255, 0, 180));
			Font font = new Font("Arial", Font.BOLD, 40);
			g.setFont(font);
			String message = "GAME HAS ENDED ! you can disconnect!";
			int x = 400 - (g.getFontMetrics().stringWidth(message) / 2);
			int y = g.getFontMetrics().getHeight() + 20;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawString(message, x, y);

			// sort player table according to score
			Comparator<Player> playerComparator = new Comparator<Player>() {
				public int compare(Player o1, Player o2) {
					// Higher scores sort first.
					return o2.getScore() - o1.getScore();
				}
			};
			Player[] scoreTable = map.getPlayers();
			// display score table
			font = new Font("Arial", Font.PLAIN, 24);
			g.setFont(font);
			// Sorts the array that map.getPlayers() returns.
			Arrays.sort(scoreTable, playerComparator);
			y = y + g.getFontMetrics().getHeight();
			for (int i = 0; i < scoreTable.length; i++) {
				// Compared by ID because sorting changes each player's position.
				if (focusPlayer == scoreTable[i].getID()) {
					g.setColor(Color.GREEN);
				} else {
					g.setColor(Color.BLUE);
				}
				// Row i is drawn (i+1)*1.5 line heights below the title. With a 28 px line, rows
				// fall 42, 84 and 126 px down.
				g.drawString(
						(i + 1) + " : " + scoreTable[i].getName() + " : " + scoreTable[i].getScore(),
						200, (int) (y + ((i + 1) * (g.getFontMetrics().getHeight() * 1.5))));
			}
			g.dispose();
			window.update();
		}
		// Input is read after drawing, and the result is the reply to this model update.
		return checkInput();
	}
}
