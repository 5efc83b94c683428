/*
 * Keeps one shared page state (currentList) for a list loaded in chunks and publishes each state
 * as a Result through a BehaviorSubject. Subclasses implement loadInitial and feed each response
 * to mergeResult. mergeResult combines the response's page with currentList, runs every registered
 * listener on the result, stores it and emits it. Listeners therefore work as edits (removeIf,
 * setItem, applyActions) that are applied again to each merged list until reloadRange clears them.
 * The lock guards currentList and listeners, and lifecycle calls go to one SubscriptionContext.
 */
package app.paging;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.exceptions.CancelledException;

import app.rx.SubscriptionContext;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public abstract class BasePartialList<T, ResponseType extends PartialListResponse<ResponseType, T>> implements PartialList<T> {
    public static final String LOG_TAG = "BasePartialListS";
    /**
     * A BehaviorSubject, so each new subscriber to get() receives the latest Result at once and
     * then every later one.
     */
    public final BehaviorSubject<Result<PartialList2<T>>> responses = BehaviorSubject.create();
    /**
     * Guards currentList and listeners; addListener, getCurrentList, mergeResult and reloadRange
     * all synchronize on it.
     */
    public final Object lock = new Object();
    public final SubscriptionContext subscriptions = new SubscriptionContext();
    /**
     * Each listener is run on a copy of the current list when added, and again on every newly
     * merged list, until reloadRange clears the collection.
     */
    public final Collection<Action1<PartialList2<T>>> listeners =
            new ArrayList<>(1);

    public final NetworkRequestProxy<?, ?, ?> proxy;

    /**
     * Null after construction and after each reloadRange, until the next merge produces a list.
     */
    public PartialList2<T> currentList = null;

    public BasePartialList(NetworkRequestProxy<?, ?, ?> proxy) {
        this.proxy = proxy;
    }

    @Override
    public void applyActions(Observable<Action1<PartialList2<T>>> actions) {
        this.subscriptions.subscribeAction(actions, this::addListener);
    }

    @Override
    public void requestLoads(Observable<Pair<Integer, Integer>> rangeRequests) {
        // switchMap drops the reload for the previous range as soon as a new range arrives. An
        // error from a reload is logged and replaced by never(), so it cannot end the outer stream
        // and later range requests still run.
        this.subscriptions.subscribeAction(rangeRequests.switchMap(range ->
                this.reloadRange(range.first, range.second)
                        .onErrorResumeNext(e -> {
                            Log.e(LOG_TAG, "Refresh error", e);
                            return Observable.never();
                        })), RxUtils.noopAction1());
    }

    @Override
    public void onStart() {
        this.subscriptions.onStart();
    }

    @Override
    public void addListener(final Action1<PartialList2<T>> listener) {
        synchronized (this.lock) {
            this.listeners.add(listener);
            // With no list yet the listener is only stored; it first runs on the next merged list.
            if (this.currentList == null)
                return;

            // The listener gets a copy of the current list, which then
            // becomes the current list
            listener.call(this.currentList = this.currentList.copy());
            // Re-emits the edited copy with the error and fresh flag of the last emitted Result,
            // or as a fresh Result if nothing was emitted yet.
            final Result<PartialList2<T>> response = this.responses.getValue();
            if (response == null)
                this.responses.onNext(new Result<>(this.currentList, true));
            else
                this.responses.onNext(new Result<>(this.currentList,
                        response.getError(), response.getFresh()));
        }
    }

    /**
     * Returns the current list itself, not a copy
     */
    public PartialList2<T> getCurrentList() {
        synchronized (this.lock) {
            return this.currentList;
        }
    }

    @Override
    public void destroy() {
        this.subscriptions.destroy();
    }

    @Override
    public void onStop() {
        this.subscriptions.onStop();
    }

    @Override
    public Observable<Result<PartialList2<T>>> get() {
        // A slow subscriber skips intermediate states and receives the most recent one.
        return this.responses.onBackpressureLatest();
    }

    /**
     * Merges the current list state with a response
     */
    public void mergeResult(final Result<ResponseType> response, final PartialList2<T> listFromResponse) {
        synchronized (this.lock) {
            final ResponseType responseData = response.getData();
            final PartialList2<T> newList = PartialList2.merge(this.currentList, listFromResponse);
            // A null merge publishes no list: the response's error is emitted alone if there is
            // one, otherwise it is only logged, and listeners and currentList are left untouched.
            if (newList == null) {
                final Throwable err = response.getError();
                if (err != null) {
                    this.responses.onNext(new Result<>(err, response.getFresh()));
                }
                else {
                    Log.e(LOG_TAG, "List combining produced null");
                }
                return;
            }

            // Listeners run before the list is stored and emitted, so subscribers only ever see
            // lists with all edits applied.
            for (final Action1<PartialList2<T>> l : this.listeners) {
                l.call(newList);
            }

            this.currentList = newList;

            // The response's error, if any, is passed along;
            // a response without data yields an empty complete list
            final Result<PartialList2<T>> result;
            if (responseData == null)
                result = new Result<>(PartialList2.createComplete(),
                        response.getError(), response.getFresh());
            else
                result = new Result<>(newList, response.getError(), response.getFresh());

            this.responses.onNext(result);
        }
    }

    @Override
    public void onPause() {
        this.subscriptions.onPause();
    }

    @Override
    public void onResume() {
        this.subscriptions.onResume();
    }

    @Override
    public void removeIf(final Func1<T, Boolean> filter) {
        // The filter becomes a listener, so it applies to the current list now and to every later
        // merge until the next reload.
        this.addListener(l -> l.removeIf(filter));
    }

    /**
     * Starts a fresh load for the range; reloadRange calls it after clearing state, and subclasses
     * are expected to route responses through mergeResult.
     */
    public abstract Observable<?> loadInitial(final int skip, final int count);

    /**
     * Values are mapped to NO_VALUE, so callers only learn that the reload emitted or failed. An
     * error whose root cause is CancelledException becomes a normal NO_VALUE, and any other error
     * is rethrown.
     */
    @Override
    public Observable<?> reloadRange(final int skip, final int count) {
        synchronized (this.lock) {
            // Clearing listeners and the current list means the next response starts a fresh list.
            // Actions added earlier through removeIf, setItem or applyActions are dropped.
            this.listeners.clear();
            this.currentList = null;
            return this.loadInitial(skip, count).map(x -> RxUtils.NO_VALUE)
                    .onErrorReturn(e -> {
                        if (!(RxUtils.rootCause(e) instanceof CancelledException))
                            throw Exceptions.propagate(e);

                        // Return non-error
                        return RxUtils.NO_VALUE;
                    });
        }
    }

    @Override
    public void setItem(final int index, final T value) {
        // Registered as a listener, so insert(index, value) is applied to the current list and to
        // each later merged list.
        this.addListener(l -> {
            l.insert(index, value);
        });
    }
}
