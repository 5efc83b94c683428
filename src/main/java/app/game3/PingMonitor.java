/*
 * Samples a ping value every PING_INTERVAL_MS on the given scheduler and averages the last
 * PING_SAMPLE_COUNT values into pings. It derives a warning flag with two limits, so the flag
 * needs a clear drop below the on level before it turns off.
 */
package app.game3;

import java.util.concurrent.TimeUnit;

import app.audio.aac.DelegatingLifecycle;
import app.util.RxUtils;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public class PingMonitor extends DelegatingLifecycle {
  public static final int PING_SAMPLE_COUNT = 5;
  public static final int PING_LIMIT_WARN = 350;
  public static final int PING_LIMIT_GOOD = 380;
  public static final int PING_WARNING_DEBOUNCE_MS = 500;
  public static final int PING_INTERVAL_MS = 300;

  public final BehaviorSubject<Integer> pings = BehaviorSubject.create();
  public final BehaviorSubject<Boolean> warning = BehaviorSubject.create(false);
  public final Scheduler scheduler;

  public PingMonitor(Func0<Integer> pingRetriever, Scheduler scheduler) {
    this.scheduler = scheduler;
    // The moving average over five samples damps single spikes before any limit is checked.
    delegate.attachObservable(Observable.interval(PING_INTERVAL_MS, TimeUnit.MILLISECONDS, scheduler)
        .map(at -> pingRetriever.call())
        .compose(RxUtils.movingAverage(PING_SAMPLE_COUNT)), pings::onNext);
    // While the warning is on, the lower limit applies, so the warning does not flicker
    final Observable<Boolean> exceeded = pings.withLatestFrom(warning, (ping, warn) -> ping >= (warn ? PING_LIMIT_WARN : PING_LIMIT_GOOD));
    delegate.attachObservable(exceeded, warning::onNext);

    delegate.attachObservable(pings, ping -> {
      String message = "Ping: " + ping;
    });
    delegate.attachObservable(warning, warned -> {
      String message = "Ping warning: " + warned;
    });
    delegate.attachObservable(debouncedWarning(), warned -> {
      String message = "Debounced ping warning: " + warned;
    });
  }

  public Observable<Integer> pingStream() {
    return pings;
  }

  /**
   * distinctUntilChanged removes the repeated values. debounceWhen is given a predicate that is
   * true for false values, with a PING_WARNING_DEBOUNCE_MS delay on the same scheduler.
   */
  public Observable<Boolean> debouncedWarning() {
    return warning.distinctUntilChanged()
        .compose(RxUtils.debounceWhen(warned -> !warned, PING_WARNING_DEBOUNCE_MS, TimeUnit.MILLISECONDS, scheduler));
  }

  /**
   * warning is a BehaviorSubject, so skip(1) drops the value replayed on subscription. Repeats are
   * not removed here.
   */
  public Observable<Boolean> warningChanges() {
    return warning.skip(1);
  }
}
