/*
 * Wraps an Action0 as an Action1 that ignores its argument and runs the wrapped action on every
 * call.
 */
package app.game.impl;

import rx.functions.Action0;
import rx.functions.Action1;

public final class BooleanActionAdapter implements Action1 {

  public final Action0 action;

  public BooleanActionAdapter(Action0 action) {
    this.action = action;
  }

  @Override
  public final void call(Object __) {
    action.call();
  }
}
