/*
 * Timer task that, each time it runs, takes one health point from its player if that player is
 * alive and infected.
 */
package game;

import java.io.Serializable;
import java.util.TimerTask;

import model.components.Player;

public class PlayerDieTimerTask extends TimerTask implements Serializable {
    static final long serialVersionUID = 42l;

	private Player player;
	
	public PlayerDieTimerTask(Player player) {
		this.player = player;
	}	
	
	public void run() {
		if (player.isAlive() && player.isInfected()) {
			player.changeHealth(-1);			
		}
	}
}
