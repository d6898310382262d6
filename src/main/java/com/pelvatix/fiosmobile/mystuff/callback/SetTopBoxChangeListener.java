package com.pelvatix.fiosmobile.mystuff.callback;

/**
 * This interface provides methods to perform operation based on
 * on the change of settopbox
 */
public interface SetTopBoxChangeListener {

  /**
   * The parent fragment re-fetches DVRManager before forwarding this id to its listeners.
   */
  void onSetTopBoxChanged(String setTopBoxId);
}
