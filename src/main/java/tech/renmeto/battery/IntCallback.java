package tech.renmeto.battery;

/**
 * Single-method callback that delivers a particle state.
 */
public interface IntCallback {
  void onParticleState(int state);
}
