/*
 * Wraps an Observable of whole lists as a PartialList. get maps each Result's list into a
 * PartialList2 whose completeness is fixed at construction and defaults to true. loadRange and
 * reloadRange ignore their range and call loader. Listener, edit, prefetch and lifecycle calls do
 * nothing.
 */
package app.paging;

import android.util.Pair;

import java.util.List;

import app.result.Result;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class SourcePartialList<T> implements PartialList<T> {
    public final Func0<Observable<?>> loader;
    public final Observable<Result<List<T>>> source;
    /**
     * Used as the completeness flag of every page get emits; false makes combining code treat the
     * page as unfinished.
     */
    public final boolean isComplete;

    public SourcePartialList(final Observable<Result<List<T>>> source, final Func0<Observable<?>> loader) {
        this(source, loader, true);
    }

    public SourcePartialList(final Observable<Result<List<T>>> source, final Func0<Observable<?>> loader, final boolean isComplete) {
        this.source = source;
        this.loader = loader;
        this.isComplete = isComplete;
    }

    @Override
    public void applyActions(Observable<Action1<PartialList2<T>>> actions) {
    }

    @Override
    public void requestLoads(Observable<Pair<Integer, Integer>> rangeRequests) {
    }

    @Override
    public Observable<?> loadRange(final int skip, final int count) {
        // loader is called again on each call, whatever skip and count are.
        return this.loader.call();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void addListener(Action1<PartialList2<T>> listener) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public Observable<Result<PartialList2<T>>> get() {
        return this.source.compose (Result.mapData (v -> new PartialList2<> (v, this.isComplete)));
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void removeIf(Func1<T, Boolean> filter) {
    }

    @Override
    public Observable<?> reloadRange(final int skip, final int count) {
        return this.loader.call();
    }

	@Override
	public void prefetchRange (final int start, final int count) {

	}

	@Override
	public void setItem (final int index, final T value) {

	}
}
