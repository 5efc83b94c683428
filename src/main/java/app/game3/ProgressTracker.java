/*
 * Declares integer progress, elapsed and total milliseconds, and watching a session id with a
 * callback.
 */
package app.game3;

import app.rx.ResumableComponent;

import rx.Observable;
import rx.functions.Action2;

public interface ProgressTracker extends ResumableComponent {
  Observable<Integer> observeProgress();
  void watchSession(String sessionId, Action2<Long, String> callback);
  long getElapsedMillis();
  long getTotalMillis();
}
