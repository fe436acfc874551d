/*
 * A gem keeps the type code given at construction, which getType reports; RADAR, LIFE and DEAD
 * name the codes.
 */
package model.components;

import java.io.Serializable;

public class Gem extends Settable implements Serializable {
  static final long serialVersionUID = 42L;
  private final int type;
  private final static int ID = 0;
  public final static int RADAR = 0;
  public final static int LIFE = 1;
  public final static int DEAD = 2;
  
  public Gem(int type) {
    this.type = type;
  }
  
  @Override
  public int getType() {
    return type;
  }

  /**
   * All gems share the same ID, zero.
   */
  public int getID() {
    return ID;
  }

}
