/*
 * Func1 that ignores its argument and always returns the Observable given at construction.
 */
package app.game.impl;

import rx.Observable;
import rx.functions.Func1;

public final class ConstantFunc implements Func1 {
  public final Observable observable;

  public ConstantFunc(Observable observable) {
    this.observable = observable;
  }

  @Override
  public final Object call(Object object) {
    return observable;
  }
}
