/*
 * Drives each job of the Simulator menu through GameThread in real Swing windows. Each test checks
 * the outcome in three ways: by looking up "ModelManager" over RMI, by reading which pane the
 * window shows, and by sampling pixels that were drawn. RecordedWindow sends drawing into an
 * off-screen image, and await polls conditions because servers, game loops and drawing run on
 * other threads. After each test, closeWindowsAndServer makes any playing client press Escape,
 * disposes the windows, stops any bound server and waits for game loops to end, so that every test
 * starts with no server bound.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import config.Config;
import gui.graphics.IntroPane;
import gui.graphics.ScreenManager;
import gui.graphics.WaitingPane;

/** The jobs of the Simulator menu, each in real windows. */
class GameThreadTest {

	/** A window whose frames are drawn into an image, and shown in another that the test reads. */
	static class RecordedWindow extends ScreenManager {
		/**
		 * Every frame is painted here, and image changes only when update copies this buffer
		 * across.
		 */
		private final BufferedImage drawing = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		final BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

		/**
		 * Each call returns a new Graphics2D on drawing, so whatever the caller paints lands in
		 * the off-screen buffer.
		 */
		public Graphics2D getGraphics() {
			return drawing.createGraphics();
		}

		/**
		 * setData copies the pixels, so image keeps the last copied frame until the next update.
		 */
		public void update() {
			image.setData(drawing.getRaster());
		}

		/**
		 * Compares one window pixel with the top-left pixel of a resource image, masking both to
		 * 24 bits so alpha is ignored; a single sample point stands for the whole image.
		 */
		boolean shows(int x, int y, String imageName) throws Exception {
			int colour = ImageIO.read(getClass().getResource("/images/" + imageName)).getRGB(0, 0);
			return (image.getRGB(x, y) & 0xFFFFFF) == (colour & 0xFFFFFF);
		}
	}

	/**
	 * Throwing Exception lets lambdas call shows, which reads image files.
	 */
	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Checks every 50 ms and fails the test once 10 seconds have passed without the condition
	 * holding.
	 */
	static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			assertTrue(System.currentTimeMillis() < end, "waited 10 seconds in vain");
			Thread.sleep(50);
		}
	}

	/**
	 * dispatchEvent delivers the event without needing focus; there are no modifiers and no
	 * character, since InputManager reads only the key code.
	 */
	static void key(Component c, int id, int keyCode) {
		c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	/** the pane that the window shows, with the text of a waiting or error pane */
	static String shown(ScreenManager window) {
		// The first child of the content pane is taken as the pane currently shown.
		Component pane = window.getFrame().getContentPane().getComponent(0);
		String name = pane.getClass().getSimpleName();
		if (pane instanceof WaitingPane) {
			// WaitingPane, and so also ErrorPane, holds its message label as its first child.
			return name + ": " + ((JLabel) ((WaitingPane) pane).getComponent(0)).getText();
		}
		return name;
	}

	@AfterEach
	void closeWindowsAndServer() throws Exception {
		// getFrames also returns windows of earlier tests, so only displayable ones are handled.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isDisplayable()) {
				JFrame f = (JFrame) frame;
				if (f.getJMenuBar() == null) { // a client is playing in it: Escape
					key(f, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE);
					// Waiting for the menu bar to come back makes sure the client has left before
					// the window is disposed.
					await(() -> f.getJMenuBar() != null);
				}
				f.dispose();
			}
		}
		// Stopping through the registry also reaches servers that GameThread started without the
		// test keeping a reference; either exception means there is nothing to stop.
		try {
			((Model) Naming.lookup("ModelManager")).stop();
		} catch (NotBoundException | RemoteException e) {
			// no server running
		}
		Client.awaitGameLoopsEnded();
	}

	@Test
	void startOpensTheWindowWithTheSimulatorMenuAndTheIntroPane() throws Exception {
		// Because the window is shown before main returns, the loop below can find it right away.
		GameManager.main(new String[0]);
		JFrame shown = null;
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing()) {
				shown = (JFrame) f;
			}
		}
		JFrame frame = shown;
		assertEquals("28 Seconds Later", frame.getTitle());
		await(() -> frame.getWidth() == 800 && frame.getHeight() == 600); // once the window system has settled
		JMenu simulator = frame.getJMenuBar().getMenu(0);
		assertEquals("Simulator", simulator.getText());
		// JMenu.getItem returns null for a separator, so null marks where one is expected.
		String[] items = {"Launch Simulation", "Join Simulation", "Server Only", "Fake Multiplayer", null, "Exit"};
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], simulator.getItem(i) == null ? null : simulator.getItem(i).getText());
		}
		assertTrue(frame.getContentPane().getComponent(0) instanceof IntroPane);
	}

	@Test
	void serverOnlyBindsTheServerUntilItsStopMenu() throws Exception {
		ScreenManager window = new ScreenManager();
		// run is called on the test thread, so the server is already bound when it returns.
		new GameThread(window, Config.CREATE).run();
		assertTrue(Naming.lookup("ModelManager") instanceof Model);
		assertTrue(shown(window).startsWith("WaitingPane: Server running on: "), shown(window));
		// Index 1 is the server menu that sits next to Simulator; once Stop is clicked, only
		// Simulator remains.
		JMenu serverMenu = window.getMenu().getMenu(1);
		assertEquals("Server Running!", serverMenu.getText());

		// doClick runs the item's listeners before it returns, so the assertions below see the
		// result straight away.
		serverMenu.getItem(1).doClick(); // Stop
		assertThrows(NotBoundException.class, () -> Naming.lookup("ModelManager"));
		assertEquals("IntroPane", shown(window));
		assertEquals(1, window.getMenu().getMenuCount());
	}

	@Test
	void joinPlaysOnTheServerAtTheSavedAddressWhileASeatIsFree() throws Exception {
		RecordedWindow client = new RecordedWindow();
		// No server is bound yet, so the join fails and the window shows an error pane.
		new GameThread(client, Config.JOIN).run();
		assertEquals("ErrorPane: Unable to connect to server", shown(client));

		// startServer hands back the server object, and the cast opens up getAvailablePlayerNumber
		// and register to the test.
		ModelManager model = (ModelManager) new GameThread(new ScreenManager(), Config.CREATE).startServer();
		new GameThread(client, Config.JOIN).run();
		// The menu bar is removed while a client is playing, which is also how cleanup recognises
		// a playing window.
		assertNull(client.getFrame().getJMenuBar());
		assertEquals(1, model.getAvailablePlayerNumber()); // the client's Quentin is human
		await(() -> client.shows(5, 5, "tile_A.png")); // the map that came over RMI
		// The thread count is sampled, then checked again after 500 ms of received frames: growth
		// of 20 or more would mean a thread is created per frame.
		int threads = Thread.getAllStackTraces().size();
		Thread.sleep(500); // many frames, each with the map
		assertTrue(Thread.getAllStackTraces().size() < threads + 20, "threads grow with the frames received");

		// Three more local clients take the remaining seats, so a later join finds none free.
		for (int i = 1; i < 4; i++) {
			assertTrue(model.register(new Client(false)));
		}
		ScreenManager late = new ScreenManager();
		new GameThread(late, Config.JOIN).run();
		assertEquals("ErrorPane: Sorry No Player Slot available!", shown(late));
	}

	@Test
	void launchPlaysOnItsOwnServerInTheSameWindow() throws Exception {
		RecordedWindow window = new RecordedWindow();
		// CREATE_JOIN both binds a server and plays on it in the same window.
		new GameThread(window, Config.CREATE_JOIN).run();
		assertTrue(Naming.lookup("ModelManager") instanceof Model);
		// Waits until both the map tiles and a player thumbnail have been drawn.
		await(() -> window.shows(5, 5, "tile_A.png") && window.shows(30, 450, "Thumbs/Quentin.gif"));
	}

	@Test
	void fakeMultiplayerJoinsASecondWindowOverRmi() throws Exception {
		ScreenManager window = new ScreenManager();
		// Fake multiplayer fills seats 0 and 1 with humans, so an extra client gets seat 2 and
		// sees neither of those players as the computer.
		new GameThread(window, Config.FAKE_MULTIPLAYER).run();
		Client third = new Client(false);
		// Exporting on port 0 lets RMI choose any port; the finally block unexports it so it does
		// not stay exported into later tests.
		UnicastRemoteObject.exportObject(third, 0);
		// The lookup goes through the saved server address, the way a joining client does.
		Model server = (Model) Naming.lookup("//" + Config.getServerIP() + "/ModelManager");
		try {
			assertTrue(server.register(third));
			assertEquals(2, third.playerNum);
			assertTrue(!third.map.getPlayers()[0].isCPU() && !third.map.getPlayers()[1].isCPU());
			server.unregister(third);
		} finally {
			UnicastRemoteObject.unexportObject(third, true);
		}
	}

	@Test
	void arrowKeysAndSpaceBecomeTheDirectionsSentToTheServer() throws Exception {
		// The holding client keeps the model's loop parked in its callback, so only the test's own
		// calls to modelStateModified read the keys.
		ModelManager model = new ModelManager();
		Client holder = new Client(true);
		model.register(holder);
		holder.awaitLoop();
		ScreenManager window = new ScreenManager();
		try {
			ViewManager view = new ViewManager(window, model);
			JFrame frame = window.getFrame();
			// Each row holds the expected direction, then the keys held down together; the STILL
			// row holds none.
			int[][] keys = {{Config.STILL}, {Config.UP, KeyEvent.VK_UP}, {Config.DOWN, KeyEvent.VK_DOWN},
					{Config.LEFT, KeyEvent.VK_LEFT}, {Config.RIGHT, KeyEvent.VK_RIGHT},
					{Config.UP_LEFT, KeyEvent.VK_UP, KeyEvent.VK_LEFT}, {Config.UP_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT},
					{Config.DOWN_LEFT, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT},
					{Config.DOWN_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_RIGHT}};
			for (int[] k : keys) {
				for (int i = 1; i < k.length; i++) {
					key(frame, KeyEvent.KEY_PRESSED, k[i]);
				}
				// modelStateModified returns the move the view would send, and that move's
				// direction is compared.
				assertEquals(k[0], view.modelStateModified(holder.map, 0, Config.STATE_WAITING).getDirection());
				for (int i = 1; i < k.length; i++) {
					key(frame, KeyEvent.KEY_RELEASED, k[i]);
				}
			}
			// space counts once a press, while warming up only
			key(frame, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
			assertEquals(Config.READY, view.modelStateModified(holder.map, 0, Config.STATE_WAITING).getDirection());
			// The second call on the same press gives STILL, because the press counted only once.
			assertEquals(Config.STILL, view.modelStateModified(holder.map, 0, Config.STATE_WAITING).getDirection());
			key(frame, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
			key(frame, KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
			// While running, a fresh press of space yields STILL: READY is only sent during
			// warm-up.
			assertEquals(Config.STILL, view.modelStateModified(holder.map, 0, Config.STATE_RUNNING).getDirection());
			key(frame, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE);
			view.modelStateModified(holder.map, 0, Config.STATE_RUNNING);
		} finally {
			// release lets the held loop return from its callback; without it, the loop would stay
			// blocked in acquire.
			model.stop();
			holder.release();
		}
	}

	@Test
	void escapeLeavesTheGameToTheComputerAndShowsTheIntroPane() throws Exception {
		RecordedWindow window = new RecordedWindow();
		GameThread thread = new GameThread(window, Config.CREATE_JOIN);
		// This is the two-step sequence CREATE_JOIN runs, done by hand so the test keeps the
		// model.
		ModelManager model = (ModelManager) thread.startServer(); // what Launch Simulation runs
		thread.startClient(model);
		// The window's client takes one seat.
		assertEquals(1, model.getAvailablePlayerNumber());
		await(() -> window.shows(5, 5, "tile_A.png"));

		key(window.getFrame(), KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE);
		// After Escape the seat is free again, and the count returns to zero.
		await(() -> model.getAvailablePlayerNumber() == 0);
		// Masking drops alpha before the colour is compared with white.
		await(() -> (window.image.getRGB(400, 500) & 0xFFFFFF) == 0xFFFFFF); // the pane, not the last frame
		// The window gets its own Simulator menu bar back.
		assertEquals(window.getMenu(), window.getFrame().getJMenuBar());
		assertEquals("IntroPane", shown(window));
	}

	@Test
	void aClientThatHearsNothingForThreeSecondsShowsLostContact() throws Exception {
		ScreenManager window = new ScreenManager();
		// Once the server stops, the client receives no more updates; await's 10 seconds leave
		// room for the three-second limit to pass.
		new GameThread(window, Config.CREATE_JOIN).run();
		((Model) Naming.lookup("ModelManager")).stop();
		await(() -> shown(window).equals("ErrorPane: Lost contact to server!"));
	}
}
