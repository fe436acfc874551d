/*
 * Loads the map file and checks its size in tiles, sample wall tiles, the four player starts and
 * the number of each gem type.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

import model.components.Gem;
import model.components.Player;
import model.components.Settable;

class TileMapTest {

	@Test
	void loadMapPlacesWallsPlayersAndGemsFromMapTxt() throws Exception {
		TileMap map = new TileMap();
		map.loadMap();

		assertEquals(30, map.getWidth());
		assertEquals(20, map.getHeight());
		assertEquals("tile_A", map.getTile(0, 0));
		assertEquals("tile_A", map.getTile(29, 19));
		assertEquals("tile_A", map.getTile(5, 4));
		assertNull(map.getTile(1, 1));

		// the four '*' starts, in the order of the file
		int[][] starts = {{2, 2}, {27, 2}, {2, 17}, {27, 17}};
		Player[] players = map.getPlayers();
		for (int i = 0; i < starts.length; i++) {
			// Start positions in pixels are tile coordinates times 48; for example, (27, 2)
			// becomes (1296, 96).
			assertEquals(starts[i][0] * 48, players[i].getX());
			assertEquals(starts[i][1] * 48, players[i].getY());
		}

		// The counts are indexed by type, sized for the two gem types that a freshly loaded map
		// holds.
		int[] gems = new int[2];
		for (Iterator<Settable> it = map.getSettables(); it.hasNext();) {
			gems[it.next().getType()]++;
		}
		assertEquals(6, gems[Gem.LIFE]);
		assertEquals(4, gems[Gem.RADAR]);
	}
}
