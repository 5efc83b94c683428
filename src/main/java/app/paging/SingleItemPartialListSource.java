/*
 * Presents one fixed item as a finished PartialList: get replays a single Result holding a
 * one-item PartialList2 built in the constructor. Load and reload requests complete at once, and
 * edits, actions, listeners, prefetches and lifecycle calls are ignored.
 */
package app.paging;

import android.util.Pair;

import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Wraps a single item as a fake partial list
 */
public class SingleItemPartialListSource<T> implements PartialList<T> {
// ------------------------------ FIELDS ------------------------------

	public final Observable<Result<PartialList2<T>>> stream;

// --------------------------- CONSTRUCTORS ---------------------------

	public SingleItemPartialListSource(T data) {
		// Built once, so every subscriber to get receives the same Result object.
		stream = Observable.just(new Result<>(PartialList2.singleton(data), true));
	}

// --------------------- Interface PartialList ---------------------

	@Override
	public Observable<?> loadRange(int offset, int limit) {
		// Emits one NO_VALUE and completes, so anything waiting on the load finishes immediately.
		return Observable.just(RxUtils.NO_VALUE);
	}

	@Override
	public Observable<Result<PartialList2<T>>> get() {
		return stream;
	}

	@Override
	public Observable<?> reloadRange(int offset, int size) {
		return Observable.just(RxUtils.NO_VALUE);
	}

	@Override
	public void applyActions(Observable<Action1<PartialList2<T>>> source) { }

	@Override
	public void requestLoads(Observable<Pair<Integer, Integer>> source) { }

	@Override
	public void onStart() { }

	@Override
	public void addListener(Action1<PartialList2<T>> listener) { }

	@Override
	public void destroy() { }

	@Override
	public void onStop() { }

	@Override
	public void prefetchRange(int start, int size) { }

	@Override
	public void onPause() { }

	@Override
	public void onResume() { }

	@Override
	public void removeIf(Func1<T, Boolean> filter) { }

	/**
	 * Ignored, so the single item never changes.
	 */
	@Override
	public void setItem(int i, T item) { }
}
