package model.components;

import java.io.Serializable;

/* An object that is set on the map at a position in pixels,
 * such as a player or a gem. */

public abstract class Settable implements Serializable {
  /**
   * Fixed, so both RMI ends read the same serialized form of a settable.
   */
  static final long serialVersionUID = 42L;

  /**
   * Float pixels keep fractional moves, for example 0.25 pixels a millisecond over 40 ms is 10.
   */
  private float x;
  private float y;

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }

  public void setX(float x) {
    this.x = x;
  }

  public void setY(float y) {
    this.y = y;
  }

  /* The kind of object, which chooses its sprite. */
  public abstract int getType();
}
