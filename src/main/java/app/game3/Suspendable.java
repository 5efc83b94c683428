package app.game3;

import app.presenter.LifecycleComponent;

/**
 * A lifecycle component that can also be paused and resumed on demand.
 */
public interface Suspendable extends LifecycleComponent {
  void pause();
  void resume();
}
