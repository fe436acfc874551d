/*
 * Runs the authoritative game on the server as an RMI remote object. The constructor loads the
 * map, sets every score to zero and starts a background loop. Each pass of the loop advances the
 * simulation with update, pushes the map to every registered listener and applies the direction
 * each one returns to that listener's player. Registering hands a CPU-controlled player slot to a
 * client; unregistering, or a failed push, hands it back to CPU. Rounds start once all players are
 * ready, end when at most one player is alive, and the game ends after five rounds.
 */
package game;

import config.Config;

import java.awt.Point;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import model.TileMap;
import model.components.Gem;
import model.components.Player;
import model.components.Settable;

public class ModelManager extends UnicastRemoteObject implements Model {
	static final long serialVersionUID = 42l;

    /**
     * Reused by getTileCollision, so each returned Point is overwritten by the next call and must
     * be read before calling again.
     */
    private Point pointCache = new Point();

    private ArrayList<ModelListener> listenerList = new ArrayList<ModelListener>(); 
    private TileMap map;
    /**
     * Maps each registered listener to the index of the player slot it controls.
     */
    private ConcurrentHashMap<ModelListener, Integer> playerNumLookup = new ConcurrentHashMap<ModelListener, Integer>();
    /**
     * Rebuilt from the map's players on every initGame; a player is removed once when it dies.
     */
    private ArrayList<Player> livingPlayers;
    private int state = Config.STATE_WAITING;
    /**
     * Set when any client sends READY; while waiting, CPU players then mark themselves ready so
     * one human can start the round.
     */
    private boolean onePlayerReady;
    // the last player to pass the infection on by touch
    private Player formerCarrier;
	private int round = 0; 
	/**
	 * Keyed by player ID and kept across initGame, which reloads the map and, from round 1 on,
	 * copies these scores back onto the players.
	 */
	private HashMap<Integer, Integer> score;
    public ModelManager() throws RemoteException  {
    	map =  new TileMap();
    	// initGame runs before score is created; this works only because round is 0 here, so
    	// initGame does not read scores yet.
    	initGame();
    	score = new HashMap<Integer, Integer>();
    	for (Player player : map.getPlayers()) {
    		score.put(player
    				.getID(), 0);
    	}
    	// The loop thread starts last, so it only sees fully initialised fields.
    	new Thread(new Runnable(){
    		public void run(){
    			gameLoop();
    		}
    	}).start();
    }
    
    public void gameLoop(){
    	System.out.println("GameLoop start");
    	long startTime = System.currentTimeMillis();
    	long currTime = startTime;
    	
    	// Keeps running after the game ends until every client has dropped, so clients still
    	// receive the final state.
    	while (state != Config.STATE_ENDGAME || listenerList.size() != 0){
        	// currTime advances by exactly the measured gap, so it stays equal to the current
        	// time; there is no sleep, so elapsedTime per pass can be very small.
        	long elapsedTime = System.currentTimeMillis() - currTime;
        	currTime += elapsedTime;
        	if (state != Config.STATE_ENDGAME){
        		update(elapsedTime);
        	}
        	for(int i = 0; i < listenerList.size(); i++){
        		ModelListener listener = listenerList.get(i);
        		try {
        			// The client's reply is its latest input; null means no move, and a listener
        			// missing from the lookup is skipped.
        			PlayerMovedMessage pmm = listener.modelStateModified(map, elapsedTime, state);
        			Integer playerNum = playerNumLookup.get(listener);
        			if (pmm != null && playerNum != null) {
        				setPlayerDirection(playerNum, pmm.getDirection());
        			}
        		} catch (RemoteException e) {
        			System.out.println("disconnecting client: "+i);
        			try {
						unregister(listener);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
        		}
        	}
        	
    	}
    	this.stop();    	
    }
    
    @Override
    public void stop() {
    	// Setting ENDGAME and clearing listeners also makes the loop condition false, so a remote
    	// stop ends the loop; unbind failures are ignored.
    	state = Config.STATE_ENDGAME;
    	listenerList.clear();
    	System.out.println("everybody has disconnected & game is over");
    	try {
			Naming.unbind("ModelManager");
		} catch (RemoteException e) {
			
		} catch (MalformedURLException e) {
			
		} catch (NotBoundException e) {
			
		}
    	System.out.println("removed from rmi");
    }
    @Override
    public synchronized boolean register(ModelListener listener) throws RemoteException {

    	// The real cap is getAvailablePlayerNumber returning -1 once no CPU slot remains.
    	if (listenerList.size() <= Config.PLAYERS.length) {
    		// need to send intial info to user
    		// player number
    		int num = getAvailablePlayerNumber();
    		if (num >= 0) {
    			map.getPlayers()[num].setCPU(false);
    			// The listener is added only after its start info is delivered, so the loop never
    			// pushes state to a client that lacks its player number.
    			listener.setStartInfo(num, map);
    			listenerList.add(listener);
    			playerNumLookup.put(listener, num);
    			return true;
    		}   		
    		return false;
    	} else {
    		return false;
    	}
    }

    @Override
    public synchronized void unregister(ModelListener listener) throws RemoteException {
    	// The listener must be registered; an unknown listener gives a null Integer, and unboxing
    	// it throws.
    	int playerNum = playerNumLookup.get(listener);    	
    	map.getPlayers()[playerNum].setCPU(true);
        listenerList.remove(listener);
        playerNumLookup.remove(listener);
    }
    
    /**
     * Returns the lowest-index CPU slot, or -1 when all slots are human.
     */
    public int getAvailablePlayerNumber() {
    	for (int i = 0; i < Config.PLAYERS.length; i++) {
    		if (map.getPlayers()[i].isCPU()) {
    			return i;    			
    		}
    	}
    	return -1;    	
    }
    
    /**
     * Maps a direction code to a velocity. Diagonals set both axes to the full max speed, e.g.
     * 0.25 gives (-0.25, -0.25) for UP_LEFT. Any unlisted code also leaves the player still, and
     * READY additionally marks the player ready.
     */
    public void setPlayerDirection(int playerID, int direction) {
        float velocityX = 0;
        float velocityY = 0;        
        Player player = map.getPlayers()[playerID];        
        if (direction == Config.UP) {
            velocityY -= player.getMaxSpeed();
        } else if (direction == Config.DOWN) {
            velocityY += player.getMaxSpeed();    
        } else if (direction == Config.LEFT) {        	
            velocityX -= player.getMaxSpeed();
        } else if (direction == Config.RIGHT) {
            velocityX += player.getMaxSpeed();    
        } else if (direction == Config.DOWN_LEFT) {
        	velocityY += player.getMaxSpeed();
            velocityX -= player.getMaxSpeed();
        } else if (direction == Config.DOWN_RIGHT) {
        	velocityY += player.getMaxSpeed();
            velocityX += player.getMaxSpeed();
        } else if (direction == Config.UP_LEFT) {
            velocityY -= player.getMaxSpeed();
        	velocityX -= player.getMaxSpeed();
        } else if (direction == Config.UP_RIGHT) {
            velocityY -= player.getMaxSpeed();
        	velocityX += player.getMaxSpeed();
        } else if (direction == Config.STILL) {
        	velocityX = 0;
            velocityY = 0;
        } else if (direction == Config.READY) {
        	velocityX = 0;
            velocityY = 0;
            player.setReady(true);
            onePlayerReady = true;
        }
        player.setVelocityX(velocityX);
        player.setVelocityY(velocityY);    
    }
    
    /**
     * Picks uniformly among living players; the list must not be empty, since nextInt(0) throws.
     */
    private void infectRandomPlayer() {
    	Random rand = new Random();
    	int i = rand.nextInt(livingPlayers.size());
		livingPlayers.get(i).setInfected(true);
		System.out.println("player: "+livingPlayers.get(i).getName()+" has been infected");
		// notify all 
		for(ModelListener listener : listenerList) {			
			try {
				listener.displayMessage(livingPlayers.get(i).getName()+" has been infected !!", 1000, 0);
			} catch (RemoteException e) {
				System.out.println("unable to send displaymessage");
			}
		}
    }
    
    /**
     * Increments round before the infection, so round numbers in messages start at 1.
     */
    private void startRound() {
		round++;
		state = Config.STATE_RUNNING;
		infectRandomPlayer();
		for (Player p : map.getPlayers()) {
			p.setReady(false);
		}
		for(ModelListener listener : listenerList) {
			try {
				listener.displayMessage("Game has started!", 1000, 200);
			} catch (RemoteException e) {
				System.out.println("unable to send displaymessage");
			}
		}
    	
    }
    
	private void initGame() {
		state = Config.STATE_WAITING;
		onePlayerReady = false;
		
		try {
			map.loadMap();
			// Marks each registered client's slot as non-CPU again after the map reload.
			for (ModelListener listener : playerNumLookup.keySet()) {                                     				
            	map.getPlayers()[playerNumLookup.get(listener)].setCPU(false);
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Copied into a new ArrayList because the list returned by Arrays.asList cannot shrink
		// when players die.
		livingPlayers = new ArrayList<Player>(Arrays.asList(map
				.getPlayers()));
		if (round > 0 ) {
			for (Player player : map.getPlayers()) {
				player.setScore(score.get(player.getID()));
			}
		}
	}
    
    /**
     * Handles each player in slot order; per player it moves CPUs, resolves tile collisions,
     * checks gem and player contact, may start a round, and handles a death, so state can change
     * in the middle of a pass.
     */
    public void update (long elapsedTime) { 
    	// Moves CPU players, then updates each player's position and the game state.
    	for (int i=0; i<Config.PLAYERS.length; i++){
            Player player = map.getPlayers()[i];
            if (player.isCPU()){
            	player.move(elapsedTime);
            	if (state == Config.STATE_WAITING && onePlayerReady) {
            		player.setReady(true);
            	}
            }

            // update player                
            float oldX = 0;
            float oldY = 0;
            
            // check X
            float dx = player.getVelocityX();
            // X and Y are resolved separately, so a player blocked on one axis can still slide
            // along the other; e.g. dx 0.25 for 16 ms moves 4 px.
            if (dx != 0){
                oldX = player.getX();
                float newX = oldX + dx * elapsedTime;
                Point tileX = getTileCollision(player, newX, player.getY());
                if (tileX == null){
                    player.setX(newX);
                }else{
                    // line up with the tile boundary
                    if (dx > 0){
                        // Moving right into tile column 5 puts x at 240 - 48 = 192, flush against
                        // the tile's left edge.
                        player.setX(Config.tilesToPixels(tileX.x) - Config.TILE_SIZE);
                    }else if (dx < 0){
                        // Moving left into column 3 puts x at 4 * 48 = 192, the tile's right edge.
                        player.setX(Config.tilesToPixels(tileX.x  + 1));
                    }
                    player.collideHorizontal();
                }
            }
            
            // check Y
            float dy = player.getVelocityY();
            if (dy != 0){
                oldY = player.getY();
                float newY = oldY + dy * elapsedTime;
                // Uses the X already settled above, so the vertical test starts from the corrected
                // position.
                Point tileY = getTileCollision(player, player.getX(), newY);
                if (tileY == null){
                    player.setY(newY);
                }else{
                    // line up with the tile boundary
                    if (dy > 0){
                        player.setY(Config.tilesToPixels(tileY.y) - Config.TILE_SIZE);
                    }else if (dy < 0){
                        player.setY(Config.tilesToPixels(tileY.y  + 1));
                    }
                    player.collideVertical();
                }
            }

            //if player is alive, check for collision
            if (state == Config.STATE_RUNNING && player.isAlive()){
	            checkSettableCollision(player);
	            checkPlayerCollision(player);
            }
            
            // check if all players are ready it's then time to launch the game
            if (state == Config.STATE_WAITING) {
            	boolean ready = true;
            	for (Player p : map.getPlayers()) {
            		ready &= (p.isReady());
            	}
            	if (ready) {
            		startRound();
            	}
            }
            
            //check for dead players            
            if (livingPlayers.contains(player) && !player.isAlive()) {
            	livingPlayers.remove(player);
            	// add new gem where the player died
            	Gem gem = new Gem(Gem.DEAD);
                gem.setX((int)player.getX());
                gem.setY((int)player.getY());
                map.addSettable(gem);
            	int remainingPlayers = livingPlayers.size();
            	// With two or more survivors, play goes on with a fresh random infection;
            	// otherwise the round ends.
            	if (remainingPlayers > 1) {
            		infectRandomPlayer();
            	} else {            		
            		try {
            			// get(0) throws when nobody survived, which is caught below and means no
            			// winner.
            			Player winner = livingPlayers.get(0);
            			int newscore = score.get(winner.getID()) + 1;            			
            			winner.setScore(newscore);
            			score.put(winner.getID(), newscore);
            			// notify all
            			for(ModelListener listener : listenerList) {            				
            				try {
								listener.displayMessage(winner.getName()+" Won round "+round, 3000, 200);
							} catch (RemoteException e) {
								System.out.println("unable to send displaymessage");
							}
            			}     			
            			System.out.println(winner.getName()+" Won round "+round);
            		} catch(IndexOutOfBoundsException e) {
            			// no living player left, so there is no winner
            		}
            		// Rounds 1 to 4 lead to a reload and a new waiting phase; after round 5 the
            		// game ends.
            		if (round < 5) {
                		initGame();            			
            		} else {
            			state = Config.STATE_ENDGAME;
            			System.out.println("name : score");
            			for (Player p : map.getPlayers()) {
            				System.out.println(p.getName()+" : "+p.getScore());
            			}            			
            		}
            	}
            }
        }
    }
    
    /*
     			Checks for collision between the supplied player and all of the Settable objects.  
     			If the player has collided with a Gem, respond properly.  
     			Will only be called for the player if they are alive.
     */
    public void checkSettableCollision(Player player){
    	//this could cause problems if multiple settables overlap, but it probably won't happen
    	Settable collisionSettable = getSettableCollision(player);        
        // Only the first colliding settable is handled. A DEAD gem is never removed, so it takes
        // one health point on every update pass while the player overlaps it.
        if (collisionSettable instanceof Gem) {
        	if (collisionSettable.getType() == Gem.LIFE) {
                // health gem
                player.changeHealth(20);
                map.removeSettable(collisionSettable);
            } else if (!player.isRadar() && collisionSettable.getType() == Gem.RADAR) {        	
                // radar gem
                player.setRadar(true);
                map.removeSettable(collisionSettable);
           } else if (collisionSettable.getType() == Gem.DEAD) {
        	  // harmful gem left where a player died
        	  player.changeHealth(-1);
           }       	
        }        
    }

    /*
     * 			Checks for collision between the supplied player and all of the other players.  
     *  		If the other player is infected, the infection passes to this player,
     *  		unless this player passed it on last and has not yet moved clear of the others.
     */
    public void checkPlayerCollision(Player player) {
    	Player collisionPlayer = getPlayerCollision(player);
    	// The block on re-infection lifts only on a pass where the former carrier touches nobody.
    	if (collisionPlayer == null && player == formerCarrier) {
    		formerCarrier = null;
    	}
    	
    	// Infection moves rather than spreads: the new player gains it, the toucher loses it, and
    	// the toucher becomes formerCarrier.
    	if (collisionPlayer != null && collisionPlayer.isAlive() && collisionPlayer.isInfected() && player != formerCarrier){
    		player.setInfected(true);
    		collisionPlayer.setInfected(false);
    		formerCarrier = collisionPlayer;
    		// notify all
			for(ModelListener listener : listenerList) {
				try {
					listener.displayMessage(player.getName()+" has been infected !!", 1000, 0);
				} catch (RemoteException e) {
					System.out.println("unable to send displaymessage");
				}
			}
    	}
    }
    /**
        Returns the Player collided with the specified Player, or
        null if no collision is detected.
    */
    public Player getPlayerCollision(Player player) {

    	// run through the list of players
        for (int i=0; i<Config.PLAYERS.length; i++) {
            Player otherPlayer = map.getPlayers()[i];
            // Returns the lowest-index overlapping player, so when several overlap only that one
            // is considered.
            if (player != otherPlayer && isCollision(player, otherPlayer)) {
                return otherPlayer;
            }
        }
        // no collision found
        return null;
    }

    /**
        Returns the Settable collided with the specified Player, or
        null if no collision is detected.
    */
    public Settable getSettableCollision(Player player){

        // run through the list of Settables
    	Iterator<Settable> i = map.getSettables();
        
        while (i.hasNext()) {
            Settable otherSettable = i.next();
            if (isCollision(player, otherSettable)) {
                // collision found, return the Settable
                return otherSettable;
            }
        }
        // no collision found
        return null;
    }

    /**
     * Axis-aligned overlap of two tile-sized squares using strict comparisons, so edges that only
     * touch do not count: x 0 and x 48 give 48 < 48, which is false.
     */
    public boolean isCollision(Settable s1, Settable s2) {
        // if the Settables are the same, return false
        if (s1 == s2) {
            return false;
        }
        // get the pixel location of the Settables
        int s1x = Math.round(s1.getX());
        int s1y = Math.round(s1.getY());
        int s2x = Math.round(s2.getX());
        int s2y = Math.round(s2.getY());

        // Assuming images are square and the size of a tile
        int tileSize = Config.TILE_SIZE;

        // check if the two boundaries intersect
        return (s1x < s2x + tileSize && s2x < s1x + tileSize
             && s1y < s2y + tileSize && s2y < s1y + tileSize);
    }
    
    public Point getTileCollision(Settable settable, float newX, float newY) {

        // The tested box spans both the old and the new position, so a fast move cannot skip over
        // a thin wall.
        float fromX = Math.min(settable.getX(), newX);
        float fromY = Math.min(settable.getY(), newY);
        float toX = Math.max(settable.getX(), newX);
        float toY = Math.max(settable.getY(), newY);

        // get the tile locations
        int fromTileX = Config.pixelsToTiles(fromX);
        int fromTileY = Config.pixelsToTiles(fromY);
        // Adding TILE_SIZE - 1 reaches the sprite's far edge pixel, e.g. toX 100 gives 147 and
        // then tile 3.
        int toTileX = Config.pixelsToTiles(
            toX + Config.TILE_SIZE - 1);
        int toTileY = Config.pixelsToTiles(
            toY + Config.TILE_SIZE - 1);

        // check each tile for a collision
        for (int x=fromTileX; x<=toTileX; x++) {
            for (int y=fromTileY; y<=toTileY; y++) {
                // Columns left or right of the map count as solid, so players cannot leave
                // horizontally.
                if (x < 0 || x >= map.getWidth() ||
                    map.getTile(x, y) != null)
                {
                    // collision found, return the tile
                    pointCache.setLocation(x, y);
                    return pointCache;
                }
            }
        }

        // no collision found
        return null;
    }
}
