/*
 * Serializable reply a client returns from a state push, carrying a player number and a direction
 * code; the server reads only the direction and takes the player from the listener it called.
 */
package game;

import java.io.Serializable;

public class PlayerMovedMessage implements Serializable  {
	static final long serialVersionUID = 42l;
	private int playerNumber;
	private int direction;
	
	public PlayerMovedMessage(int playerNumber, int direction) {
		this.playerNumber = playerNumber;
		this.direction = direction;
	}
	
	public int getPlayerNumber() {
		return playerNumber;
	}
	public void setPlayerNumber(int playerNumber) {
		this.playerNumber = playerNumber;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}

}
