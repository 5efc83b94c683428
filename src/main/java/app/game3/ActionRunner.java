/*
 * Declares a suspendable runner with a readiness stream, a two-int range and deferred actions.
 */
package app.game3;

import rx.Observable;
import rx.functions.Action0;

public interface ActionRunner extends Suspendable {
  Observable<Boolean> observeReady();
  void setRange(int pingLimited, int limitWarn);
  void runWhenReady(Action0 action);
}
