package tech.renmeto.battery;

/**
 * Single-method callback that delivers an int level.
 */
public interface IntCallback {
  void onLevel(int level);
}
