/*
 * Presents a PartialList of one item type as a list of another. get maps the data of each result
 * from the source through transform. Lifecycle calls and load, reload and prefetch requests go
 * straight to the source with their positions unchanged, so the source does all loading and keeps
 * all state.
 */
package app.paging;

import android.util.Pair;

import app.result.Result;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class TransformingPresenter<T,R> implements PartialList<R> {

    public final PartialList<T> source;
    /**
     * Applied in get to the data of each result the source emits.
     */
    public final Func1<PartialList2<T>,PartialList2<R>> transform;


    public TransformingPresenter(final PartialList<T> source, final Func1<PartialList2<T>,PartialList2<R>> transform) {
        this.source = source;
        this.transform = transform;
    }

    @Override
    public Observable<?> loadRange(int startPosition, int endPosition) {
        return source.loadRange(startPosition, endPosition);
    }

    @Override
    public void onStart() {
        source.onStart();
    }

    @Override
    public void destroy() {
        source.destroy();
    }

    @Override
    public void onStop() {
        source.onStop();
    }

    @Override
    public Observable<Result<PartialList2<R>>> get() {
        // No state is cached here; each call builds a new chain on source.get().
        return source.get()
          .compose(Result.mapData(transform));
    }

    @Override
    public void prefetchRange(int startPosition, int endPosition) {
        source.prefetchRange(startPosition, endPosition);
    }

    @Override
    public void onPause() {
        source.onPause();
    }

    @Override
    public void onResume() {
        source.onResume();
    }

    @Override
    public Observable<?> reloadRange(int startPosition, int endPosition) {
        return source.reloadRange(startPosition, endPosition);
    }

    @Override
    public void applyActions(Observable<Action1<PartialList2<R>>> actions) {

    }

    @Override
    public void setItem(int itemPosition, R value) {

    }

    @Override
    public void requestLoads(Observable<Pair<Integer, Integer>> loads) {

    }

    @Override
    public void addListener(Action1<PartialList2<R>> listener) {

    }

    @Override
    public void removeIf(Func1<R, Boolean> filter) {

    }
}
