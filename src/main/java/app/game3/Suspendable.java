/*
 * Adds pause and resume methods to ResumableComponent.
 */
package app.game3;

import app.rx.ResumableComponent;


public interface Suspendable extends ResumableComponent {
  void pause();
  void resume();
}
