package peng.editor;

import peng.view.View;

/**
 * Operations through which the editor drives a token game on transition views.
 */
public interface TokenGame {

  /**
   * Checks if the given transition is activated and fires it if possible.
   * 
   * @param transition
   */
  void transitionFired(View transition);

  /**
   * Starts or stops token game.
   * 
   * @param tokenGameStarted
   *          whether the token game is running or not
   */
  void stop(boolean tokenGameStarted);

  /**
   * Sets flashed transitions to false
   */
  void resetFlashedTransitions();

}
