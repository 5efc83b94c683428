/*
 * Declares a boolean state stream and a reset method.
 */
package app.game3;

import rx.Observable;

public interface StateObserver {
  Observable<Boolean> observeState();
  void reset();
}
