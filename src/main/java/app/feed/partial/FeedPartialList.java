/*
 * Feed list that pages through a server feed mixing global, personal and tail sources. The fetcher
 * is called with the running global, personal and tail counts, a page size and the hasMore flag.
 * Under one lock the list keeps nextOffset, the end of what has been requested, and it moves
 * nextOffset forward before each fetch. applyResponse later pulls nextOffset back by any
 * shortfall, adds the metadata counts to the totals and turns the response into a page.
 * loadInitial resets this state and fetches from zero. loadRange returns a one-shot signal for a
 * page, and prefetchRange starts a fetch without returning anything.
 */
package app.feed.partial;

import live.hatch.base.NetworkRequestProxy;

import app.model.Mergeable;
import app.paging.BasePartialList;
import app.paging.PartialList2;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func5;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class FeedPartialList<T extends Mergeable<? super T>, ResponseType extends FeedPartialListResponse<ResponseType, T>> extends BasePartialList<T, ResponseType> {

    public static final String TAG = "FeedPartialListS";

    /**
     * Passed to toPage to choose the completeness rule, and it decides whether hasMore blocks
     * further requests.
     */
    public final boolean useTail;
    /**
     * Arguments, in order: countGlobal, countPersonal, countTail, page size, hasMore.
     */
    public final Func5<Integer, Integer, Integer, Integer, Boolean, Observable<Result<ResponseType>>> fetcher;

    /**
     * Running totals built from each response's metadata and sent back on the next fetch;
     * loadInitial sets them to zero.
     */
    public int countGlobal = 0;
    public int countPersonal = 0;
    public int countTail = 0;
    /**
     * End of the range already requested. A fetch moves it forward, and a short response moves it
     * back.
     */
    public int nextOffset = 0;
    public boolean hasMore = false;
    /**
     * Sticky: applyResponse only ORs it with page completeness, and only loadInitial clears it.
     */
    public boolean exhausted = false;

    public final Object lock = new Object();
    /**
     * Setting a new fetch here unsubscribes the previous one, so at most one fetch is live.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    public FeedPartialList(
            boolean useTail,
            NetworkRequestProxy<?, ?, ?> proxy,
            Func5<Integer, Integer, Integer, Integer, Boolean, Observable<Result<ResponseType>>> fetcher) {
        super(proxy);
        this.useTail = useTail;
        this.fetcher = fetcher;
    }
    
    /**
     * Skips the request when the list is exhausted, when the range ends at or before nextOffset,
     * or, outside tail mode, when hasMore is set. A skip gives an immediate placeholder for
     * loadRange and null for prefetch. An overlapping range is widened to start at nextOffset:
     * with nextOffset 20, index 15 and total 10, total becomes 15, and the fetch covers 20 to 35.
     */
    private Observable<?> requestPage(int index, int total, boolean replace) {
        synchronized(this.lock) {
            if (this.exhausted) {
                return replace ? Observable.just(RxUtils.NO_VALUE) : null;
            } else if (index + total <= this.nextOffset) {
                return replace ? Observable.just(RxUtils.NO_VALUE) : null;
            } else if (hasMore && !useTail) {
                return replace ? Observable.just(RxUtils.NO_VALUE) : null;
            } else {
                if (index < this.nextOffset) {
                    total += this.nextOffset - index;
                }

                if (replace) {
                    return this.fetchObservable(total);
                } else {
                    this.startFetch(total);
                    return null;
                }
            }
        }
    }

    private void startFetch(int page) {
        synchronized(this.lock) {
            // start is captured before nextOffset moves so the handler knows where this page
            // begins. Moving nextOffset under the lock stops a concurrent request from claiming
            // the same range.
            final int start = this.nextOffset;
            this.nextOffset += page;
            subscription.set(subscriptions.subscribeActionReturning(fetcher.call(this.countGlobal, this.countPersonal, this.countTail, page, hasMore), result -> FeedPartialList.this.handleResponse(result, start, page)));
        }
    }

    private void handleResponse(Result<ResponseType> result, int start, int page) {
        ResponseType response = result.getData();
        String message = "Handle response: " + response;

        // hadError is true when the result carries an error, which suppresses the refetch of
        // missing items.
        PartialList2<T> list = this.applyResponse(result.getError() != null, response, start, page);
        if (list != null) {
            this.mergeResult(result, list);
        }
    }

    private Observable<?> fetchObservable(int total) {
        synchronized(this.lock) {
            final int start = this.nextOffset;
            this.nextOffset += total;
            final BehaviorSubject<Result<?>> subject = BehaviorSubject.create();

            // If the fetch is unsubscribed before anything was emitted, for example because a
            // newer fetch replaced it, the subject still gets a value so loadRange callers do not
            // wait forever.
            subscription.set(subscriptions.subscribeSubscriberReturning(this.fetcher.call(this.countGlobal, this.countPersonal, this.countTail, total, hasMore).doOnUnsubscribe(() -> {
                if (!subject.hasValue()) {
                    subject.onNext(new Result<>(RxUtils.NO_VALUE, true));
                }

            }), new Subscriber<Result<ResponseType>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are wrapped in a Result value rather than sent through onError, so
                    // the subject itself never fails.
                    subject.onNext(new Result<>(e, true));
                }

                @Override
                public void onNext(Result<ResponseType> result) {
                    FeedPartialList.handleResponseStatic(FeedPartialList.this, result, start, total);
                    subject.onNext(new Result<>(RxUtils.NO_VALUE, true));
                }
            }));

            // Callers see only the first signal, whether it comes from success, error or
            // unsubscription.
            return subject.take(1);
        }
    }

    public static void handleResponseStatic(FeedPartialList feedPartialList, Result result, int start, int page) {
        feedPartialList.handleResponse(result, start, page);
    }

    /**
     * Each returned item is passed to the proxy's fetchCached. If the response holds fewer items
     * than requested, nextOffset moves back by the gap and that gap is prefetched again. For
     * example, page 20 with results ending at 12 gives a gap of 8. The nested prefetchRange call
     * takes the same lock again, which Java's reentrant monitors allow.
     */
    public PartialList2<T> applyResponse(boolean hadError, ResponseType response, int start, int page) {
        synchronized(this.lock) {
            PartialList2<T> list = null;
            PartialList2<T> results = response == null ? null : response.getResults();
            if (results != null) {
                results.forEachValue(this.proxy::fetchCached);
            }

            int notCountedLength = page - (results == null ? 0 : results.getEnd());
            if (notCountedLength > 0) {
                this.nextOffset -= notCountedLength;
            }

            FeedMetadata metadata = response == null ? null : response.getMetadata();
            if (metadata != null) {
                this.countGlobal += metadata.getCountGlobal();
                this.countPersonal += metadata.getCountPersonal();
                // In tail mode hasMore is always set and countTail grows by the size of this page.
                // Otherwise hasMore becomes true only when neither personal nor global has more.
                if (metadata.getUseTail()) {
                    hasMore = true;
                    if (results != null) {
                        this.countTail += results.getEnd();
                    }
                } else {
                    hasMore = metadata.getHasMorePersonal() || metadata.getHasMoreGlobal() ? false : true;
                }
            }

            PartialList2<?> current = this.getCurrentList();
            // The new page is placed after the end of the current list, or at 0 when there is no
            // list yet.
            int end = current == null ? 0 : current.getEnd();
            if (response != null) {
                list = response.toPage(end, this.useTail);
                this.exhausted |= list.isComplete();
            } else {
                list = null;
            }

            // Not retried after an error, so a failing server does not cause a loop of refetches
            // for the same gap.
            if (notCountedLength > 0 && !hadError) {
                this.prefetchRange(this.nextOffset, notCountedLength);
            }

            return list;
        }
    }

    @Override
    public Observable<?> loadRange(int start, int page) {
        return this.requestPage(start, page, true);
    }

    @Override
    public Observable<?> loadInitial(int offset, int page) {
        // For example, offset 10 and page 20 give a single fetch of 30 items from zero, and
        // nextOffset becomes 30 before the response arrives.
        int count = offset + page;
        synchronized(this.lock) {
            this.countGlobal = 0;
            this.countPersonal = 0;
            this.countTail = 0;
            this.nextOffset = count;
            this.exhausted = false;
        }

        final BehaviorSubject subject = BehaviorSubject.create();

        // The cache is cleared before the refresh below is subscribed, so the refresh does not
        // reuse a previous result.
        this.proxy.clearCache(uiThread -> fetcher.call(0, 0, 0, 0, false));

        // Each refreshed result is applied with start 0 and size count before it is forwarded to
        // the subject.
        subscriptions.subscribeAction(this.proxy.withNormalRefresh(uiThread -> fetcher.call(0, 0, 0, count, false))
                .doOnNext(result -> handleResponse(result, 0, count)), subject::onNext);

        // Only the first forwarded result is passed through Result.getOrThrow, and the stream ends
        // after it.
        return subject.compose(Result.getOrThrow()).take(1);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Fire-and-forget: requestPage returns null in this mode, and the fetch result reaches the
     * list only through handleResponse.
     */
    @Override
    public void prefetchRange(int index, int total) {
        this.requestPage(index, total, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
