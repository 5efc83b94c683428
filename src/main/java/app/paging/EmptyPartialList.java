/*
 * A PartialList with no items. get emits one fresh, complete, empty list. loadRange and
 * reloadRange emit a single NO_VALUE, and every other call does nothing. One shared instance
 * serves all element types through an unchecked cast; the class stores no T values.
 */
package app.paging;

import android.util.Pair;

import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public final class EmptyPartialList<T> implements PartialList<T> {
	public static final EmptyPartialList<?> INSTANCE = new EmptyPartialList<> ();

	@SuppressWarnings ("unchecked")
	public static <T> EmptyPartialList<T> getInstance () {
		return (EmptyPartialList<T>) EmptyPartialList.INSTANCE;
	}

	@Override
	public void applyActions (final Observable<Action1<PartialList2<T>>> actions) {
	}

	@Override
	public void requestLoads (final Observable<Pair<Integer, Integer>> rangeRequests) {
	}

	@Override
	public Observable<?> loadRange (final int skip, final int count) {
		// Emitting one value and completing lets callers that wait on a load's signal continue at
		// once.
		return Observable.just (RxUtils.NO_VALUE);
	}

	@Override
	public void onStart () {
	}

	@Override
	public void addListener (final Action1<PartialList2<T>> listener) {
	}

	@Override
	public void destroy () {
	}

	@Override
	public void onStop () {
	}

	@Override
	public Observable<Result<PartialList2<T>>> get () {
		return Observable.just (new Result<> (PartialList2.createComplete (), true));
	}

	@Override
	public void prefetchRange (final int skip, final int count) {
	}

	@Override
	public void onPause () {
	}

	@Override
	public void onResume () {
	}

	@Override
	public void removeIf (final Func1<T, Boolean> filter) {
	}

	@Override
	public Observable<?> reloadRange (final int skip, final int count) {
		return Observable.just (RxUtils.NO_VALUE);
	}

	@Override
	public void setItem (final int index, final T value) {
	}
}
