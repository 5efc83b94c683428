/*
 * A stateless singleton Action1 whose call ignores its argument.
 */
package app.viewmodel;

import rx.functions.Action1;

public final class NoOpAction4 implements Action1 {
  public static final NoOpAction4 INSTANCE = new NoOpAction4();

  private NoOpAction4() {
  }

  @Override
  public final void call(Object o) {
  }
}
