package app.paging;

import live.hatch.base.NetworkRequestProxy;

import app.result.Result;
import app.model.FlatPartialListResponse;
import app.util.RxUtils;

import rx.Observable;
import rx.Single;
import rx.functions.Func0;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;

/**
 * Pages through a cursor-based source. Loads are chained through pendingLoad, so each request
 * starts only after the previous one has emitted or failed.
 */
public class CursorPartialList<T, ResponseType extends FlatPartialListResponse<ResponseType, T>> extends BasePartialList<T, ResponseType> {
	public int loadedUpTo = 0;
	public int totalCount = 0;
	public String cursor = null;
	public boolean exhausted = false;
	/**
	 * Starts as an already-emitted single, so the first chained request runs immediately.
	 */
	public Single<?> pendingLoad = Single.just (RxUtils.NO_VALUE);
	public final Func3<String, Integer, Boolean, Observable<Result<ResponseType>>> loader;
	public static final String AFTER_TAG = "AfteriTemPartListS";

	public CursorPartialList (NetworkRequestProxy<?, ?, ?> proxy, Func3<String, Integer, Boolean, Observable<Result<ResponseType>>> loader) {
		super (proxy);
		this.loader = loader;
	}

	private Observable<?> chainPending (Func0<Single<?>> request) {
		synchronized (lock) {
			final BehaviorSubject<Object> result = BehaviorSubject.create ();
			// The new request subscribes to the previous pendingLoad and runs once that emits. The
			// next link emits once this request has emitted or failed; a failure reaches only the
			// returned observable.
			this.subscriptions.subscribeSingleAction (this.pendingLoad.flatMap (x -> request.call ().map (v -> (Object) v).doOnError (result::onError).onErrorReturn (e -> RxUtils.NO_VALUE)), x -> result.onNext (RxUtils.NO_VALUE));
			final Single<Object> link = result.take (1).toSingle ();
			this.pendingLoad = link.onErrorReturn (e -> RxUtils.NO_VALUE);
			return link.toObservable ();
		}
	}

	public Single<?> resetAndLoad (final int skip, final int count) {
		// The reset load starts from the beginning with a null cursor and fetches skip + count
		// items. For example, skip 20 and count 10 asks for 30.
		final int newLoadedUpTo = skip + count;

		synchronized (this.lock) {
			this.loadedUpTo = newLoadedUpTo;
			this.totalCount = 0;
			this.cursor = null;
			this.exhausted = false;
		}

		this.proxy.clearCache (x -> this.loader.call (null, 0, false));

		// Cached and fresh results are both merged, but only the first fresh one reaches the
		// returned single, and it ends the stream.
		return this.proxy.withNormalRefresh (x -> this.loader.call (null, newLoadedUpTo, true))
		                 .takeUntil (Result::getFresh)
		                 .doOnNext (result -> this.handleResponse (result, 0))
		                 .filter (Result::getFresh)
		                 .compose (Result.getOrThrow ()).toSingle ();
	}

	public PartialList2<T> extractList (final ResponseType responses) {
		return responses.toPageResult ();
	}

	/**
	 * Invoked when a response is received. Helps us merge the response,
	 * apply any transformations to it, update the consumers and cursor
	 */
	public void handleResponse (final Result<ResponseType> result, final int skip) {
		synchronized (this.lock) {
			final ResponseType responses = result.getData ();
			final PartialListMetadata metadata = responses == null ? null : responses.getMetadata ();
			if (metadata != null) {
				metadata.setSkip (skip);
				responses.setMetadata (metadata);

				this.totalCount = metadata.getTotalCount ();
				this.cursor = metadata.getNextCursor ();
			}
			else {
				this.totalCount = 0;
			}

			final PartialList2<T> partialList = responses == null ? null : this.extractList (responses);
			// The list is exhausted when there is no metadata, no next cursor, or the page reports
			// itself complete. An earlier cursor kept from a metadata-less response is then
			// ignored.
			this.exhausted = metadata == null || this.cursor == null || partialList != null && partialList.isComplete ();

			if (partialList != null)
				partialList.setComplete (this.exhausted);

			this.mergeResult (result, partialList);
		}
	}

	@Override
	public Observable<?> loadRange (final int start, final int count) {
		final int length;
		synchronized (this.lock) {
			// Only load what lies past the requested end so far, capped at the known total
			int end = start + count;
			// Example: loadedUpTo 30, start 20, count 20 and totalCount 35 give end 35, so only 5
			// more are requested.
			if (this.totalCount > 0 && end > this.totalCount) {
				end = this.totalCount;
			}
			length = end - this.loadedUpTo;
			if (length <= 0 || this.exhausted) {
				return Observable.just (RxUtils.NO_VALUE);
			}
			// Advanced before the load finishes, so overlapping calls don't request the same span
			// again.
			this.loadedUpTo = end;
		}

		return this.chainPending (() -> this.loadMore (length));
	}

	public Single<?> loadMore (int count) {
		synchronized (this.lock) {
			if (this.exhausted)
				return Single.just (RxUtils.NO_VALUE);

			final PartialList2<T> curList = this.getCurrentList ();
			// The skip recorded in the response metadata is where the current list ends.
			final int skip = curList == null ? 0 : curList.getEnd ();
			return this.loader.call (this.cursor, count, false)
			                  .takeUntil (Result::getFresh)
			                  .doOnNext (result -> this.handleResponse (result, skip))
			                  .filter (Result::getFresh).toSingle ();
		}
	}

	@Override
	public Observable<?> loadInitial (final int skip, final int count) {
		return this.chainPending (() -> this.resetAndLoad (skip, count));
	}

	@Override
	public void prefetchRange (final int start, final int count) {
		this.subscriptions.subscribeAction (this.loadRange (start, count), RxUtils.noopAction1 ());
	}
}
