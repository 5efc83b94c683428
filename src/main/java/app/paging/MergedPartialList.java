/*
 * Combines a prefix list from source with a paged delegate list, counting source items as the
 * first positions. loadedCount follows the prefix's size, and range calls subtract it to reach
 * delegate positions, clipping ranges that start inside the prefix. get() joins the latest source
 * and delegate Results. It drops from the delegate's page and its next page every item that
 * matcher finds in the prefix, then combines them with the prefix. Other calls go straight to the
 * delegate, and lifecycle calls also drive this object's subscriptions.
 */
package app.paging;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.rx.SubscriptionContext;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;

public class MergedPartialList<T> implements PartialList<T> {
	public final SubscriptionContext subscriptions = new SubscriptionContext ();
	public final Func0<Observable<?>> prefixLoader;
	public final Func2<T, List<T>, Boolean> matcher;
	public final Observable<Result<List<T>>> source;
	public final PartialList<T> delegate;
	/**
	 * Atomic because the source subscription writes it while range and setItem calls read it
	 * without a lock.
	 */
	public final AtomicInteger loadedCount = new AtomicInteger (0);

	public MergedPartialList (final Observable<Result<List<T>>> source, final Func0<Observable<?>> prefixLoader, final PartialList<T> delegate, final Func2<T, List<T>, Boolean> matcher) {
		this.source = source;
		this.prefixLoader = prefixLoader;
		this.delegate = delegate;
		this.matcher = matcher;
		// Only Results with data update the count, so an error Result keeps the last known size.
		this.subscriptions.subscribeAction (source.filter (Result::hasDataValue).map (x -> x.getData ().size ()), this.loadedCount::set);
	}

	@Override
	public void applyActions (final Observable<Action1<PartialList2<T>>> actions) {
		this.delegate.applyActions (actions);
	}

	@Override
	public void requestLoads (final Observable<Pair<Integer, Integer>> rangeRequests) {
		this.delegate.requestLoads (rangeRequests);
	}

	@Override
	public Observable<?> loadRange (final int start, int count) {
		// Example: with 5 source items, start 8 and count 10 become delegate start 3, count 10. A
		// start of 3 with count 10 becomes start 0, count 8.
		int delegateStart = start - this.loadedCount.get ();
		// A range that ends inside the prefix yields a count of zero or less, which is passed to
		// the delegate as is.
		if (delegateStart < 0) {
			count += delegateStart;
			delegateStart = 0;
		}

		return this.delegate.loadRange (delegateStart, count);
	}

	@Override
	public void onStart () {
		this.delegate.onStart ();
		this.subscriptions.onStart ();
	}

	@Override
	public void addListener (final Action1<PartialList2<T>> listener) {
		this.delegate.addListener (listener);
	}

	@Override
	public void destroy () {
		this.delegate.destroy ();
		this.subscriptions.destroy ();
	}

	@Override
	public void onStop () {
		this.delegate.onStop ();
		this.subscriptions.onStop ();
	}

	@Override
	public Observable<Result<PartialList2<T>>> get () {
		// Both sides start with an empty Result, so combineLatest emits as soon as either side
		// produces a real one. The source's error is preferred over the delegate's.
		return Observable.combineLatest (this.source.distinctUntilChanged ().startWith (new Result<> (null, false)),
		                                 this.delegate.get ().startWith (new Result<> (null, false)),
		                                 (source, delegate) -> {
			                                 Throwable err = source.getError ();
			                                 if (err == null)
				                                 err = delegate.getError ();

			                                 final List<T> prepend = source.getData ();
			                                 final PartialList2<T> sub = delegate.getData ();

			                                 // Missing data on one side falls back to the other.
			                                 // With both missing, only the error is emitted with
			                                 // the delegate's fresh flag. With only the prefix
			                                 // present, it becomes the whole list.
			                                 if (prepend == null) {
				                                 if (sub == null)
					                                 return new Result<> (err, delegate.getFresh ());

				                                 return new Result<> (sub, err, delegate.getFresh ());
			                                 }
			                                 else if (sub == null)
				                                 return new Result<> (PartialList2.ofList (prepend), err, source.getFresh ());

			                                 // removeIf works on a copy, so the delegate's emitted
			                                 // page object keeps its items.
			                                 final PartialList2<T> sub2 = sub.copy ();

			                                 // Remove anything in the sub list that's in
			                                 // the prepends list
			                                 sub2.removeIf (x -> this.matcher.call (x, prepend));

			                                 final PartialList2<T> merged = sub2.append (prepend);
			                                 // The next page gets the same filtering and prefix.
			                                 // With no next page, the prefix alone becomes the
			                                 // next page.
			                                 final PartialList2<T> next = merged.getNext ();
			                                 final PartialList2<T> prependedNext;
			                                 if (next == null)
				                                 prependedNext = PartialList2.ofList (prepend);
			                                 else {
				                                 final PartialList2<T> nextCopy = next.copy ();
				                                 nextCopy.removeIf (x -> this.matcher.call (x, prepend));
				                                 prependedNext = nextCopy.append (prepend);
			                                 }

			                                 merged.setNext (prependedNext);

			                                 // The merged Result is fresh only when both sides are
			                                 // fresh.
			                                 return new Result<> (merged, err, source.getFresh () && delegate.getFresh ());
		                                 });
	}

	@Override
	public void prefetchRange (final int start, int count) {
		// Same clipping as loadRange: with 5 prefix items, start 2 count 6 becomes delegate start
		// 0 count 3.
		int delegateStart = start - this.loadedCount.get ();
		if (delegateStart < 0) {
			count += delegateStart;
			delegateStart = 0;
		}

		this.delegate.prefetchRange (delegateStart, count);
	}

	@Override
	public void onPause () {
		this.delegate.onPause ();
		this.subscriptions.onPause ();
	}

	@Override
	public void onResume () {
		this.delegate.onResume ();
		this.subscriptions.onResume ();
	}

	@Override
	public void removeIf (final Func1<T, Boolean> filter) {
		this.delegate.removeIf (filter);
	}

	@Override
	public Observable<?> reloadRange (final int skip, final int count) {
		// prefixLoader is called on every reload. Only an original count of zero or less skips the
		// delegate; otherwise the delegate reloads the clipped range. zip pairs one value from
		// each side into NO_VALUE.
		final Observable<?> prepend = this.prefixLoader.call ();
		int delegateSkip = skip - this.loadedCount.get ();
		int delegateCount = count;
		if (delegateSkip < 0) {
			delegateCount += delegateSkip;
			delegateSkip = 0;
		}

		if (count <= 0) {
			return prepend;
		}

		final Observable<?> subsequent = this.delegate.reloadRange (delegateSkip, delegateCount);
		return Observable.zip (prepend, subsequent, (x, y) -> RxUtils.NO_VALUE);
	}

	@Override
	public void setItem (final int index, final T value) {
		// Indices inside the prefix are ignored. Otherwise the index is shifted: with 5 prefix
		// items, index 7 becomes delegate index 2.
		if (index < this.loadedCount.get ())
			return;

		this.delegate.setItem (index - this.loadedCount.get (), value);
	}
}
