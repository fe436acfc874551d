package game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import model.TileMap;

/**
 * A client as the server sees it: it keeps what the server sends, sends no
 * move back, and, when asked to, holds the server's game loop in each call
 * until the test lets it go on, so that a test can drive the model alone.
 */
class Client implements ModelListener {
	/**
	 * Volatile because the server's game loop writes these fields and the test thread reads them.
	 */
	volatile int playerNum = -1;
	volatile TileMap map;
	volatile int state = -1;
	/**
	 * Copy-on-write lets the test read the messages while the loop adds to them.
	 */
	final List<String> messages = new CopyOnWriteArrayList<String>();

	private final boolean holdsLoop;
	private final Semaphore called = new Semaphore(0);
	private final Semaphore resume = new Semaphore(0);

	Client(boolean holdsLoop) {
		this.holdsLoop = holdsLoop;
	}

	public PlayerMovedMessage modelStateModified(TileMap map, long elapsedTime, int state) {
		this.map = map;
		this.state = state;
		if (holdsLoop) {
			// Tell the test the loop is here, then block it until release() is called, so the test
			// alone calls the model meanwhile.
			called.release();
			resume.acquireUninterruptibly();
		}
		// Null sends no move, so the player's direction is left as it was.
		return null;
	}

	public void setStartInfo(int playerNum, TileMap map) {
		this.playerNum = playerNum;
		this.map = map;
	}

	public void displayMessage(String message, long showingFor, int sound) {
		messages.add(message);
	}

	/** waits until the game loop is held in this client */
	void awaitLoop() throws InterruptedException {
		assertTrue(called.tryAcquire(10, TimeUnit.SECONDS), "the game loop did not call the client");
	}

	/** lets the held game loop go on */
	void release() {
		resume.release();
	}

	/** waits until no game loop runs any more, so that none unbinds the next test's server */
	static void awaitGameLoopsEnded() throws InterruptedException {
		// Finds loop threads by a method named gameLoop on their stack and waits at most 10 s for
		// each.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement call : thread.getValue()) {
				if (call.getMethodName().equals("gameLoop")) {
					thread.getKey().join(10000);
				}
			}
		}
	}
}
