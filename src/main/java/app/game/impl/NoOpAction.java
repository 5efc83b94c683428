/*
 * Shared Action1 that does nothing; the private constructor keeps NO_OP as its only instance.
 */
package app.game.impl;

import rx.functions.Action1;

public final class NoOpAction implements Action1 {
  public static final NoOpAction NO_OP = new NoOpAction();

  private NoOpAction() {
  }

  @Override
  public final void call(Object o) {
  }
}
