/*
 * Lets a no-argument Action0 serve as an Action1 by running it and discarding whatever argument
 * arrives.
 */
package app.game.impl;

import rx.functions.Action0;
import rx.functions.Action1;

public final class ActionAdapter implements Action1 {
  public final Action0 action;

  public ActionAdapter(Action0 action) {
    this.action = action;
  }

  @Override
  public final void call(Object object) {
    action.call();
  }
}
