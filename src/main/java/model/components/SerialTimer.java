/*
 * Adds only the Serializable marker and a serial version to java.util.Timer.
 */
package model.components;

import java.io.Serializable;
import java.util.Timer;

public class SerialTimer extends Timer implements Serializable {
  static final long serialVersionUID = 42L;
}
