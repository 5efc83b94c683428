/*
 * A Func1 that ignores its argument and returns the same source each time, for use with switchMap.
 */
package app.game.impl;

import rx.Observable;
import rx.functions.Func1;

public final class ObservableSwitcher implements Func1 {

  public final Observable source;

  public ObservableSwitcher(Observable source) { this.source = source; }

  @Override
  public final Object call(Object __) {
    return source;
  }
}
