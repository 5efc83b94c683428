/*
 * Presents several PartialLists as one list laid end to end. Each child's latest page is tracked
 * in latestPages from its get() stream, and get() combines the children's Results in order. Range
 * loads and prefetches are split across children by walking those pages. Until the concatenated
 * initial reloads emit, these calls are queued in pendingActions and replayed by
 * runPendingActions, which also sets started. Listeners and edits go to every child, except
 * setItem, which goes only to the child holding the index.
 */
package app.paging;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.rx.DestructionContext;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class CombinedPartialList<T> implements PartialList<T> {
	public final List<PartialList<T>> lists;
	/**
	 * Index-aligned with lists. Each entry starts as an empty incomplete page, so before any data
	 * arrives dispatchRange sends whole ranges from position 0.
	 */
	public final List<PartialList2<T>> latestPages;
	public final DestructionContext subscriptions = new DestructionContext ();
	/**
	 * Deferred loadRange and prefetchRange calls, guarded by lock and replayed once started is
	 * set.
	 */
	public final List<Action0> pendingActions = new ArrayList<> (5);
	public boolean started = false;
	public final Object lock = new Object ();

	/**
	 * Each child's get() feeds latestPages, but only Results that carry data do so; error Results
	 * keep the previous page. Each child also begins reloading positions 0 to initialLoadCount
	 * right away.
	 */
	@SuppressWarnings ("unchecked")
	public CombinedPartialList (final List<PartialList<T>> lists, final int initialLoadCount) {
		this.lists = lists;
		this.latestPages = new ArrayList<> (lists.size ());

		final List<Observable<?>> initialLoads = new ArrayList<> (lists.size ());
		for (int i = 0; i < lists.size (); ++i) {
			final PartialList<T> list = lists.get (i);
			this.subscriptions.addListener (list);
			this.latestPages.add (PartialList2.createIncomplete ());
			final int index = i;
			this.subscriptions.attachObservable (list.get ().filter (Result::hasDataValue)
			                                         .map (Result::getData),
			                                     v -> this.setPage (index, v));

			initialLoads.add (list.reloadRange (0, initialLoadCount));
		}

		this.subscriptions.attachObservable (RxUtils.concatAll (initialLoads), v -> this.runPendingActions ());
	}

	private void runPendingActions () {
		synchronized (this.lock) {
			this.started = true;
			if (!this.pendingActions.isEmpty ()) {
				// The queue is copied and cleared before running the actions. The actions run with
				// the lock held; synchronized is reentrant, and started is already true, so the
				// actions dispatch instead of queueing again.
				final ArrayList<Action0> actions = new ArrayList<> (this.pendingActions);
				this.pendingActions.clear ();
				for (final Action0 action : actions) {
					action.call ();
				}
			}
		}
	}

	private void setPage (final int index, final PartialList2<T> page) {
		this.latestPages.set (index, page);
	}

	/**
	 * The last non-null error wins, and fresh is true only if every visited Result is fresh.
	 * Walking stops at the first Result without data or with an incomplete page. Example: child 0
	 * is complete with 3 items, child 1 is incomplete with 2 items: the result holds 5 items and
	 * child 2 is ignored. The first list is copied before appending so the child's own list object
	 * is not extended.
	 */
	@SuppressWarnings ("unchecked")
	private Result<PartialList2<T>> combineResults (final Object[] results) {
		Throwable err = null;
		boolean fresh = true;
		PartialList2<T> resultList = null;

		for (final Object item : results) {
			final Result<PartialList2<T>> result = (Result<PartialList2<T>>) item;
			if (result.getError () != null)
				err = result.getError ();

			fresh &= result.getFresh ();
			final PartialList2<T> list = result.getData ();
			if (list == null) {
				break;
			}

			if (resultList == null)
				resultList = list;
			else {
				resultList = resultList.copy ();
				resultList.appendFrom (list);
			}
			if (!list.isComplete ()) {
				break;
			}
		}

		// With no list at all, the result is an error if any error was seen, otherwise an empty
		// incomplete list.
		return resultList == null
				? (err == null ? new Result<> (PartialList2.createIncomplete (), fresh) : new Result<> (err, fresh))
				: new Result<> (resultList, err, fresh);
	}

	/**
	 * Maps a combined range onto children. Example: pages complete with ends 10 and 5, third
	 * incomplete, skip 12 count 10. Child 0 gives skip 2. Child 1 loads (2, 3), leaving count 7
	 * and skip 0. Child 2 loads (0, 7).
	 */
	private Observable<?> dispatchRange (int skip, int count, boolean load) {
		Collection<Observable<?>> loads = load ? new ArrayList<> (this.lists.size ()) : null;

		boolean metEnd = false;
		for (int i = 0; i < this.lists.size (); ++i) {
			final PartialList<T> list = this.lists.get (i);
			final PartialList2<T> page = this.latestPages.get (i);
			// Once an incomplete page is met, that child and every later one get the range from 0
			// to skip + count, since their offsets in the combined list are unknown.
			if (metEnd || !page.isComplete ()) {
				if (load)
					loads.add (list.loadRange (0, skip + count));
				else
					list.prefetchRange (0, skip + count);

				metEnd = true;
			}
			else {
				if (skip >= page.getEnd ())
					skip -= page.getEnd ();
				else {
					final int len = Math.min (count, page.getEnd () - skip);
					if (load)
						loads.add (list.loadRange (skip, len));
					else {
						list.prefetchRange (skip, len);
					}
					count -= len;
					skip = 0;
				}
			}

			// Stops once the requested count is covered by complete pages.
			if (count <= 0) {
				break;
			}
		}

		// A prefetch dispatch returns null.
		return loads != null ? RxUtils.concatAll (loads) : null;
	}

	@Override
	public void applyActions (final Observable<Action1<PartialList2<T>>> actions) {
		for (final PartialList<T> list : this.lists) {
			list.applyActions (actions);
		}
	}

	@Override
	public void requestLoads (final Observable<Pair<Integer, Integer>> rangeRequest) {
		for (final PartialList<T> list : this.lists) {
			list.requestLoads (rangeRequest);
		}
	}

	@SuppressWarnings ("unchecked")
	@Override
	public Observable<?> loadRange (final int skip, final int count) {
		synchronized (this.lock) {
			if (!this.started) {
				final BehaviorSubject defer = BehaviorSubject.create ();
				// Before start, the caller gets a deferred observable. The queued action repeats
				// loadRange later, and SubjectBridgeSubscriber turns its outcome into a Result on
				// defer. take(1) with getOrThrow then yields the first value or error.
				this.pendingActions.add (() -> this.subscriptions.attachObservableSubscriber (this.loadRange (skip, count), new SubjectBridgeSubscriber (this, defer)));
				return defer.take (1).compose (Result.getOrThrow ());
			}
			return this.dispatchRange (skip, count, true);
		}
	}

	@Override
	public void onStart () {
		this.subscriptions.onStart ();
	}

	@Override
	public void addListener (final Action1<PartialList2<T>> listener) {
		for (final PartialList<T> list : this.lists) {
			list.addListener (listener);
		}
	}

	@Override
	public void destroy () {
		this.subscriptions.destroy ();
	}

	@Override
	public void onStop () {
		this.subscriptions.onStop ();
	}

	@Override
	public Observable<Result<PartialList2<T>>> get () {
		final List<Observable<Result<PartialList2<T>>>> observables = new ArrayList<> (this.lists.size ());
		for (final PartialList<T> list : this.lists) {
			observables.add (list.get ());
		}
		// combineLatest emits only after every child's get() has emitted at least once.
		return Observable.combineLatest (observables, this::combineResults);
	}

	@Override
	public void prefetchRange (final int skip, final int count) {
		synchronized (this.lock) {
			if (!this.started) {
				this.pendingActions.add (() -> this.prefetchRange (skip, count));
				return;
			}
			this.dispatchRange (skip, count, false);
		}
	}

	@Override
	public void onPause () {
		this.subscriptions.onPause ();
	}

	@Override
	public void onResume () {
		this.subscriptions.onResume ();
	}

	@Override
	public void removeIf (final Func1<T, Boolean> filter) {
		for (final PartialList<T> list : this.lists) {
			list.removeIf (filter);
		}
	}

	@Override
	public Observable<?> reloadRange (final int skip, final int count) {
		// Force re-load on every list
		final Collection<Observable<?>> reloads = new ArrayList<> (this.lists.size ());
		// Every child receives the same skip and count unchanged; the range is not split across
		// children.
		for (final PartialList<T> list : this.lists) {
			reloads.add (list.reloadRange (skip, count));
		}
		return RxUtils.concatAll (reloads);
	}

	@Override
	public void setItem (final int index, final T value) {
		int skip = index;
		// Example: pages complete with end 4, then end 6. Index 5 moves past child 0 with skip 1
		// and is set in child 1 at 1.
		for (int i = 0; i < this.lists.size (); i++) {
			final PartialList<T> list = this.lists.get (i);
			final PartialList2<T> page = this.latestPages.get (i);
			if (skip < page.getEnd ()) {
				list.setItem (skip, value);
				break;
			}
			else if (page.isComplete ()) {
				skip -= page.getEnd ();
			}
			else {
				// An index past an incomplete page cannot be placed, so the call does nothing.
				break;
			}
		}
	}
}
