/*
 * Shared constants and helpers for the game: network settings, game-type codes, direction and
 * model-state codes exchanged between client and server, window settings, and pixel-to-tile
 * conversion. The server IP can be changed at runtime and is read when clients look up the remote
 * model.
 */
package config;

import java.util.Random;

public class Config {
	// net
	private static String serverIP = "localhost";
	public static final int PORT = 4420;
	
	// game
	public static final String MAP = "map.txt";
	public static final float PLAYER_SPEED = 0.25f;
	public static final int SREAD_SQUARE_WIDTH = 9;
	
	// game type 
	public static final int FAKE_MULTIPLAYER = 1;
	public static final int JOIN = 2;
	public static final int CREATE = 3;
	public static final int CREATE_JOIN = 4;
	
	// graphics
	public static final String GAME_TITLE = "28 Seconds Later";
	public static final int GAME_WIDTH = 800;
	public static final int GAME_HEIGHT = 600;
	public static final String[] PLAYERS = {"Quentin", "Egon", "Ray", "Cindy"}; 
	
	// control directions
	public static int UP = 0;
	public static int DOWN = 1;
	public static int LEFT = 3;
	public static int RIGHT = 4;
	public static int STILL = 5;
	public static int UP_LEFT = 6;
	public static int UP_RIGHT = 7;
	public static int DOWN_LEFT = 8;
	public static int DOWN_RIGHT = 9;
	public static int READY = 10;
	
	// modelManager state
	public static int STATE_WAITING = 0;
	public static int STATE_RUNNING = 1;
	public static int STATE_ENDGAME = 2;
	
	// loader states
	public static final int PLAYER_TYPE = 0;
	public static final int GEM_TYPE = 1;
	
	/**
	 * Pixel width and height of one map tile; collision code also treats every sprite as a square
	 * of this size.
	 */
	public static final int TILE_SIZE = 48;

	public static final Random rand = new Random();

	/**
	 * Rounds to the nearest whole pixel first, then uses the integer version.
	 */
	public static int pixelsToTiles(float pixels) {
		return pixelsToTiles(Math.round(pixels));
	}
	public static int pixelsToTiles(int pixels) {
		// Floor division, so 95 px gives 1.98 and then tile 1, and -1 px gives tile -1 rather than
		// 0.
		return (int)Math.floor(pixels / (float)TILE_SIZE);
	}
	/**
	 * Returns the left or top pixel edge of a tile, e.g. tile 3 gives 144.
	 */
	public static int tilesToPixels(int numTiles) {
		return numTiles * TILE_SIZE;
	}
	public static String getServerIP() {
		return serverIP;
	}
	public static void setServerIP(String ip) {
		System.out.println(ip);
		serverIP = ip;
	}
	
}
