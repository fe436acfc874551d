/*
 * Tests the rules of a round by calling ModelManager's update, setPlayerDirection and
 * checkSettableCollision directly on the test thread. Meanwhile, the holding Client registered in
 * setup keeps the server's own loop parked, so no other thread changes the model. The tests read
 * and change players and gems through client.map, the map the model handed to that client.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import config.Config;
import model.components.Gem;
import model.components.Player;
import model.components.Settable;

/** The rules of a round, driven through ModelManager while its loop is held. */
class ModelManagerTest {

	private ModelManager model;
	private Client client;

	@BeforeEach
	void startServerWithOneHumanPlayer() throws Exception {
		// register must accept the client and give it seat 0, and awaitLoop waits until the loop
		// is held before any test starts.
		model = new ModelManager();
		client = new Client(true);
		assertTrue(model.register(client));
		assertEquals(0, client.playerNum);
		client.awaitLoop();
	}

	@AfterEach
	void stopServer() throws Exception {
		// The model is stopped first, then the held loop is released so it can finish.
		model.stop();
		client.release();
		Client.awaitGameLoopsEnded();
	}

	private Player player(int i) {
		return client.map.getPlayers()[i];
	}

	/**
	 * The settables are scanned on each call, so counts reflect gems that have been removed.
	 */
	private List<Gem> gems(int type) {
		List<Gem> gems = new ArrayList<Gem>();
		for (Iterator<Settable> it = client.map.getSettables(); it.hasNext();) {
			Settable s = it.next();
			if (s.getType() == type) {
				gems.add((Gem) s);
			}
		}
		return gems;
	}

	/**
	 * Placing one settable at the other's exact position guarantees they overlap.
	 */
	private static void moveOnto(Settable s, Settable target) {
		s.setX(target.getX());
		s.setY(target.getY());
	}

	@Test
	void directionsMoveThePlayerAndWallsStopIt() {
		Player p = player(0);
		// direction, then the signs of the move along x and y
		int[][] moves = {{Config.UP, 0, -1}, {Config.DOWN, 0, 1}, {Config.LEFT, -1, 0}, {Config.RIGHT, 1, 0},
				{Config.UP_LEFT, -1, -1}, {Config.UP_RIGHT, 1, -1}, {Config.DOWN_LEFT, -1, 1},
				{Config.DOWN_RIGHT, 1, 1}, {Config.STILL, 0, 0}};
		for (int[] move : moves) {
			p.setX(240);
			p.setY(480);
			model.setPlayerDirection(0, move[0]);
			// At 0.25 pixels per millisecond, 40 ms gives 10 pixels, and diagonals move the full
			// 10 pixels on both axes.
			model.update(40); // 0.25 pixels a millisecond
			assertEquals(240 + 10 * move[1], p.getX(), 0.01, "x after direction " + move[0]);
			assertEquals(480 + 10 * move[2], p.getY(), 0.01, "y after direction " + move[0]);
		}

		// the wall along the left side, from tile 0 to pixel 48
		p.setX(50);
		model.setPlayerDirection(0, Config.LEFT);
		model.update(40);
		// From 50, moving left by 10 would reach 40, but the wall stops the player at 48 and
		// zeroes its velocity.
		assertEquals(48, p.getX());
		assertEquals(0, p.getVelocityX());
	}

	@Test
	void readyStartsARoundWhoseInfectionPassesByTouchAndDrainsHealth() throws Exception {
		model.setPlayerDirection(0, Config.READY);
		model.update(0); // the computer players follow, then all are ready
		assertTrue(client.messages.contains("Game has started!"));
		Player infected = null;
		for (Player p : client.map.getPlayers()) {
			assertFalse(p.isReady());
			if (p.isInfected()) {
				assertEquals(null, infected, "a second infected player");
				infected = p;
			}
		}
		assertTrue(client.messages.contains(infected.getName() + " has been infected !!"));

		// Takes player 0 or 1, whichever is not the carrier.
		Player touched = player(infected == player(0) ? 1 : 0);
		float startX = touched.getX(), startY = touched.getY();
		moveOnto(touched, infected);
		model.update(0);
		model.update(0); // still touching, the infection does not pass back
		assertTrue(touched.isInfected());
		assertFalse(infected.isInfected());
		assertEquals(1, Collections.frequency(client.messages, touched.getName() + " has been infected !!"));

		// The drain is awaited in real time, up to 5 seconds, because update is given no elapsed
		// time.
		long end = System.currentTimeMillis() + 5000;
		while (touched.getHealth() == 100 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(touched.getHealth() < 100, "the infected player keeps all its health");
		assertEquals(100, infected.getHealth());

		touched.setX(startX);
		touched.setY(startY);
		model.update(0); // once apart, the former carrier can catch it again
		moveOnto(touched, infected);
		model.update(0);
		assertTrue(infected.isInfected());
		assertFalse(touched.isInfected());
	}

	@Test
	void gemsHealAndGiveTheRadarAndTheDeadLeaveOneThatHurts() {
		Player p = player(0);
		List<Gem> health = gems(Gem.LIFE);
		// Starting from 100, losing 50 gives 50; a life gem adds 20 to reach 70. Then 90 plus 20
		// would be 110, which is capped at 100.
		p.changeHealth(-50);
		moveOnto(p, health.get(0));
		model.checkSettableCollision(p);
		assertEquals(70, p.getHealth());
		assertEquals(health.size() - 1, gems(Gem.LIFE).size());

		p.changeHealth(20);
		moveOnto(p, health.get(1));
		model.checkSettableCollision(p);
		assertEquals(100, p.getHealth());

		moveOnto(p, gems(Gem.RADAR).get(0));
		model.checkSettableCollision(p);
		assertTrue(p.isRadar());
		// The map holds four radar gems, so picking one up leaves three.
		assertEquals(3, gems(Gem.RADAR).size());

		Player dead = player(1);
		// At zero health, the next update leaves a DEAD gem at the player's position.
		dead.changeHealth(-100);
		model.update(0);
		Gem left = gems(Gem.DEAD).get(0);
		assertEquals(dead.getX(), left.getX());
		assertEquals(dead.getY(), left.getY());

		// Touching the DEAD gem costs a healthy player 1 point, from 100 to 99, and the gem stays
		// on the map.
		Player healthy = player(2).isInfected() ? player(3) : player(2);
		moveOnto(healthy, left);
		model.checkSettableCollision(healthy);
		assertEquals(99, healthy.getHealth());
		assertEquals(1, gems(Gem.DEAD).size());
	}

	@Test
	void theLastAliveWinsEachRoundAndTheFifthEndsTheGame() throws Exception {
		// Each round, ready is set, then the other three players drop to zero health, and a single
		// update declares the round's winner.
		for (int round = 1; round <= 5; round++) {
			model.setPlayerDirection(0, Config.READY);
			model.update(0);
			for (int i = 1; i < 4; i++) {
				player(i).changeHealth(-100);
			}
			model.update(0);
			assertTrue(client.messages.contains("Quentin Won round " + round), "no winner of round " + round);
		}
		assertEquals(5, player(0).getScore());
		assertEquals(0, player(1).getScore());

		// Releasing the loop once lets it run a real pass, whose callback reports the end of the
		// game.
		client.release();
		client.awaitLoop();
		assertEquals(Config.STATE_ENDGAME, client.state);
	}
}
