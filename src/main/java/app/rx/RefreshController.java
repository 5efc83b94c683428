/*
 * Tracks loading state for a screen's data and runs refreshes. The data stream and each refresh
 * become a source; loadingState reports true while the current source has produced nothing yet and
 * false once it has. refresh calls the factory, makes its results the current source and signals
 * observeRefreshes. The subscriptions made here live in a DestructionContext whose lifecycle this
 * component forwards.
 */
package app.rx;

import java.util.concurrent.TimeUnit;

import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

// Controller for UI data refresh
public class RefreshController<T> implements ResumableComponent {

    public static final int DEBOUNCE_MILLIS = 800;

    public final PublishSubject<Object> refreshSignals = PublishSubject.create();
    public final rx.subjects.BehaviorSubject<Boolean> loadingState = rx.subjects.BehaviorSubject.create();
    public final Observable<Result<T>> data;
    public final rx.subjects.BehaviorSubject<Observable<Result<?>>> sources = rx.subjects.BehaviorSubject.create();
    public final DestructionContext subscriptions = new DestructionContext();
    public final Func0<Observable<?>> factory;

    public RefreshController(Func0<Observable<?>> factory, Observable<Result<T>> data) {
        this.factory = factory;
        this.data = data;

        // For each new source, emits true at once and false on its first item; switchMap drops the
        // previous source, so only the latest refresh decides when loading ends.
        Observable<Boolean> loading = sources.switchMap(sourceObs ->
                sourceObs
                        .take(1)
                        .map(_it -> false)
                        .startWith(true)
        );

        // The first source is the data stream limited to fresh results, so stored results do not
        // end the first loading state.
        sources.onNext((Observable) data.filter(Result::getFresh));

        // Repeats are dropped, then RxUtils.debounceWhen applies with BooleanPassThrough as
        // selector and an 800 ms window on the computation scheduler; the literal matches
        // DEBOUNCE_MILLIS.
        subscriptions.attachObservable(loading.distinctUntilChanged()
                .compose(RxUtils.debounceWhen(BooleanPassThrough.INSTANCE, 800L, TimeUnit.MILLISECONDS, Schedulers.computation()))
                .onBackpressureLatest(), loadingState::onNext);
    }

    @Override
    public void onStart() {
        subscriptions.onStart();
    }

    public Observable<Result<T>> getData() {
        return data;
    }

    public Observable<Boolean> observeLoading() {
        return loadingState.onBackpressureLatest();
    }

    @Override
    public void destroy() {
        subscriptions.destroy();
    }

    @Override
    public void onStop() {
        subscriptions.onStop();
    }

    @Override
    public void onPause() {
        subscriptions.onPause();
    }

    @Override
    public void onResume() {
        subscriptions.onResume();
    }

    public Observable<?> refresh() {
        rx.subjects.BehaviorSubject resultSubject = rx.subjects.BehaviorSubject.create();
        Observable refreshObs = factory.call();
        // Results are materialized into a new BehaviorSubject, so the observable returned through
        // getOrThrow still sees the latest result if it was emitted before the caller subscribes.
        subscriptions.attachObservable(refreshObs.compose(Result.materializeResults(true)), a -> resultSubject.onNext(a));
        sources.onNext(resultSubject);
        refreshSignals.onNext(RxUtils.NO_VALUE);
        return resultSubject.compose(Result.getOrThrow());
    }

    public Observable<?> observeRefreshes() {
        return refreshSignals.onBackpressureLatest();
    }
}
