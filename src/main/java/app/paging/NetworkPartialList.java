package app.paging;

import java.util.ArrayList;
import java.util.List;

import live.hatch.base.NetworkRequestProxy;

import app.rx.Range;
import app.result.Result;
import app.model.FlatPartialListResponse;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Func2;

/**
 * Pages through an offset-based source. Placeholders are inserted for missing ranges before they
 * load.
 */
public class NetworkPartialList<T, ResponseType extends FlatPartialListResponse<ResponseType, T>> extends BasePartialList<T, ResponseType> {
	public final Func2<Integer, Integer, Observable<Result<ResponseType>>> pageLoader;

	public NetworkPartialList (final NetworkRequestProxy<?, ?, ?> proxy, final Func2<Integer, Integer, Observable<Result<ResponseType>>> pageLoader) {
		super (proxy);
		this.pageLoader = pageLoader;
	}

	private PartialList2<T> extractList (final ResponseType response) {
		return response.toPageResult ();
	}

	/**
	 * Invoked when a response is received. Helps us merge the response,
	 * apply any transformations to it, and update the consumers
	 */
	private void handleResponse (final Result<ResponseType> result) {
		final ResponseType responseData = result.getData ();
		final PartialList2<T> newList = responseData == null ? null : this.extractList (responseData);

		this.mergeResult (result, newList);
		final String msg = "Handled partial list load response: " + result;
	}

	/**
	 * Loads and handles the response for a certain page
	 */
	private Observable<Result<ResponseType>> loadPage (final int start, final int count) {
		// Every emitted result is merged, cached or fresh, as long as the caller stays subscribed.
		return this.pageLoader.call (start, count)
		                      .doOnNext (this::handleResponse);
	}

	private void subscribePage (final int start, final int count) {
		// Owned by subscriptions. It stops after the first fresh result.
		this.subscriptions.subscribeAction (this.pageLoader.call (start, count)
		                                                   .takeUntil (Result::getFresh),
		                                    this::handleResponse);
	}

	@Override
	public Observable<?> loadInitial (final int skip, final int count) {
		// Clear the cache
		this.proxy.clearCache (x -> this.pageLoader.call (0, 0));

		// Forced: while an earlier load of this page is still running, clearCache leaves its
		// operation alive, and a normal refresh would hand back that load's answer. Every result is
		// merged. getOrThrow turns an error result into an error for the caller.
		return this.proxy.withForceRefresh (x -> this.pageLoader.call (skip, count))
		                 .doOnNext (this::handleResponse)
		                 .compose (Result.getOrThrow ());
	}

	@Override
	public Observable<?> loadRange (final int start, final int count) {
		final PartialList2<T> list = super.getCurrentList ();
		// With no list yet there is nothing to fill, so the range is loaded directly.
		if (list == null) {
			// Initial load
			return this.loadPage (start, count);
		}

		List<Observable<?>> observables = null;
		for (final Range missingRange : list.findMissingRanges (start, count)) {
			// Fill with placeholders
			final List<T> fillItems = new ArrayList<> (missingRange.getLength ());
			for (int i = 0; i < missingRange.getLength (); i++) {
				fillItems.add (null);
			}
			// getCurrentList returns the list itself, so the null placeholders are written into it
			// in place. Later calls then no longer see this range as missing.
			list.insertAll (missingRange.getStart (), fillItems);

			final Observable<Result<ResponseType>> loadResp = this.loadPage (missingRange.getStart (), missingRange.getLength ());
			if (observables == null)
				observables = new ArrayList<> (2);

			observables.add (loadResp);
		}

		if (observables == null) {
			return Observable.just (RxUtils.NO_VALUE);
		}

		// A single range is returned without concatAll.
		if (observables.size () == 1)
			return observables.get (0);

		return RxUtils.concatAll (observables);
	}

	@Override
	public void prefetchRange (final int skip, final int count) {
		final PartialList2<T> list = super.getCurrentList ();
		if (list == null) {
			this.subscribePage (skip, count);
		}
		else {
			for (final Range missingRange : list.findMissingRanges (skip, count)) {
				// Fill with placeholders
				final List<T> fillItems = new ArrayList<> (missingRange.getLength ());
				for (int i = 0; i < missingRange.getLength (); i++) {
					fillItems.add (null);
				}
				list.insertAll (missingRange.getStart (), fillItems);

				this.subscribePage (missingRange.getStart (), missingRange.getLength ());
			}
		}
	}
}
