/*
 * Wraps another PartialList and passes each list operation (loads, reloads, prefetches, actions,
 * listeners, item edits and get) straight to it, while its own lifecycle methods onStart, onStop,
 * onPause, onResume and destroy do nothing. The delegate's lifecycle is therefore left to whoever
 * holds it, reachable through getDelegate.
 */
package app.paging;

import android.util.Pair;

import app.rx.ResumableComponent;
import app.result.Result;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Forwards list calls to a delegate; lifecycle calls are ignored
 */
public class DelegatingPartialListSource<T>
	implements PartialList<T>
{
// ------------------------------ FIELDS ------------------------------

	public final PartialList<T> delegate;

// --------------------------- CONSTRUCTORS ---------------------------

	public DelegatingPartialListSource(PartialList<T> delegate) {
		this.delegate = delegate;
	}

// -------------------------- OTHER METHODS --------------------------

	@Override
	public void applyActions(Observable<Action1<PartialList2<T>>> source) {
		delegate.applyActions(source);
	}

	@Override
	public void requestLoads(Observable<Pair<Integer, Integer>> source) {
		delegate.requestLoads(source);
	}

	@Override
	public Observable<?> loadRange(int offset, int limit) {
		return delegate.loadRange(offset, limit);
	}

	@Override
	public void addListener(Action1<PartialList2<T>> onMutation) {
		delegate.addListener(onMutation);
	}

	/**
	 * Returns the same delegate typed as ResumableComponent; since this wrapper ignores lifecycle
	 * calls, this reference is how the delegate's lifecycle gets driven.
	 */
	public ResumableComponent getDelegate() {
		return delegate;
	}

	@Override
	public Observable<Result<PartialList2<T>>> get() {
		return delegate.get();
	}

	@Override
	public void prefetchRange(int start, int size) {
		delegate.prefetchRange(start, size);
	}

	@Override
	public void removeIf(Func1<T, Boolean> filter) {
		delegate.removeIf(filter);
	}

	@Override
	public void onStart() { }

	@Override
	public Observable<?> reloadRange(int offset, int size) {
		return delegate.reloadRange(offset, size);
	}

	@Override
	public void setItem(int index, T item) {
		delegate.setItem(index, item);
	}

	@Override
	public void destroy() { }

	@Override
	public void onStop() { }

	@Override
	public void onPause() { }

	@Override
	public void onResume() { }
}
