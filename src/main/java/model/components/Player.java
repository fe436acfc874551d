package model.components;

import config.Config;

import game.PlayerDieTimerTask;

import java.io.Serializable;

/* A player class keeping track of the data of each player
 * represented on the server.
 */

public class Player extends Settable implements Serializable {
  static final long serialVersionUID = 42L; 

  private static final int TYPE = 0;

  private final int ID;
  private final String name;
  
  /* The player's health, kept between 0 and 100. */
  private int health; 
  
  /* dying is the timer task that decrements the player's
   * health. */
  private boolean infected;
  private transient PlayerDieTimerTask dying;
  private transient SerialTimer healthCountDown;
  
  /* The X and Y speeds of the player */
  private float dx;
  private float dy;
  private boolean CPU;
  private long CPUMoveTime;
  private boolean alive;
  private boolean radar;
  private boolean ready;
  private int score = 0;

  /* The max speed this player can go at */
  private float maxSpeed;
  
  public Player(int ID) {
    this.ID = ID;
    // ID must be a valid index into Config.PLAYERS, otherwise construction throws.
    name = Config.PLAYERS[ID];
    health = 100;
    alive = true;
    infected = false;
    radar = false;
    ready = false;
    this.CPU = true;
    dying = new PlayerDieTimerTask(this);
    healthCountDown = new SerialTimer();
    // Health ticking starts at once and repeats every 280 ms. Both fields are transient, so a
    // deserialized player has them null and no timer running.
    healthCountDown.scheduleAtFixedRate(dying, 0, 280);
    maxSpeed = Config.PLAYER_SPEED;
  }

  /* Returns the speed of this player in the X direction. */
  public float getVelocityX() {
    return dx;
  }
  
  /* Returns the speed of this player in the Y direction. */
  public float getVelocityY() {
    return dy;
  }
  
  public void setVelocityX(float dx) {
    this.dx = dx;          
  }

  public void setVelocityY(float dy) {
    this.dy = dy;
  }
  
  /* Informs this player that it has collided in the X direction.
   * In response, its X speed is set to zero. */
  public void collideHorizontal() {
    setVelocityX(0.0f);  
  }
  
  /* Informs this player that it has collided in the Y direction. 
   * In response, its Y speed is set to zero. */
  public void collideVertical() {
    setVelocityY(0.0f);  
  }
  public float getMaxSpeed() {
    return maxSpeed;
  }

  /**
   * Keeps health within 0 to 100. Reaching 0 marks the player dead and clears infection, e.g. 30
   * with delta -50 gives 0.
   */
  public void changeHealth(int delta) {
    health += delta;
    if (health <= 0) {
      health = 0;
      alive = false;
      infected = false;
    } else if(health > 100) {
      health = 100;
    }
  }
  
  public int getHealth() {
    return health;
  }

  public boolean isAlive() {
    return alive;
  }

  public boolean isInfected() {
    return infected;
  }

  public void setInfected(boolean infected) {
    this.infected = infected;
    if (infected) {
      // Infection fixes the speed cap at 0.325 regardless of Config.PLAYER_SPEED; clearing it
      // restores the configured cap.
      maxSpeed = 0.325f;
    } else {
      maxSpeed = Config.PLAYER_SPEED;
    }
  }
  
  public int getID() {
    return ID;
  }

  @Override
  public int getType() {
    return TYPE;
  }
  
  public void move(long elapsedTime) {
    // Select a random move 
    int r = Config.rand.nextInt(1000);
    CPUMoveTime += elapsedTime;
    // A new direction is chosen only after accumulated time passes a fresh random threshold of
    // 1000 to 1999, then the count restarts.
    if (CPUMoveTime > 1000 + Config.rand.nextInt(1000)) {
      CPUMoveTime = 0;

      // Each band of 100 picks a direction or a stop; r from 900 to 999 keeps the current
      // velocity. Diagonals use the full cap on both axes.
      if (r < 100) {
        setVelocityX(0);
        setVelocityY(getMaxSpeed());
      } else if (r < 200) {
        setVelocityX(0);
        setVelocityY(-getMaxSpeed());
      } else if (r < 300) {
        setVelocityX(getMaxSpeed());
        setVelocityY(0);
      } else if (r < 400) {
        setVelocityX(-getMaxSpeed());
        setVelocityY(0);
      } else if (r < 500) {
        setVelocityX(getMaxSpeed());
        setVelocityY(getMaxSpeed());
      } else if (r < 600) {
        setVelocityX(getMaxSpeed());
        setVelocityY(-getMaxSpeed());
      } else if (r < 700) {
        setVelocityX(-getMaxSpeed());
        setVelocityY(getMaxSpeed());
      } else if (r < 800) {
        setVelocityX(-getMaxSpeed());
        setVelocityY(-getMaxSpeed());
      } else if (r < 900) {
        setVelocityX(0);
        setVelocityY(0);
      }
    }
  }
  
  public String printTarget() {
    return this.getName();
  }
  
  public String getName(){
    return this.name;
  }

  public void setCPU(boolean isCPU){
      this.CPU = isCPU;
  }

  public boolean isCPU(){
    return CPU;
  }
  
  public boolean isRadar(){
    return radar;
  }
  
  public void setRadar(boolean radar) {
    this.radar = radar;
  }

  public boolean isReady(){
    return ready;
  }
  
  public void setReady(boolean ready) {
    this.ready = ready;
  }
  
  public void setScore(int score){
    this.score = score;
  }

  public int getScore(){
    return score;
  }
  
}
