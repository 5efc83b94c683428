/*
 * Fans item updates, list edits and reload signals out to PartialList sources through three Rx
 * subjects. emit feeds state, mapItems and removeIf feed actions, and notifyChanged and
 * notifyCleared both feed events; bind subscribes a source to all three. Every method holds lock,
 * so publishing and binding never run at the same time.
 */
package app.paging;

import android.util.Pair;

import app.util.RxUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Manages events, tracks 'current' state, and allows binding
 * to listeners.
 */
public class ListEventHub<T> {
// ------------------------------ FIELDS ------------------------------

    public final BehaviorSubject<T> state = BehaviorSubject.create();

    /**
     * A BehaviorSubject, so a source bound later still receives the most recent edit action, but
     * only that one.
     */
    public final BehaviorSubject<Action1<PartialList2<T>>> actions = BehaviorSubject.create();

    public final PublishSubject<Object> events = PublishSubject.create();

    public final Func2<T, T, Boolean> areEqual;

    public final int limit;

    public final Object lock = new Object();

// --------------------------- CONSTRUCTORS ---------------------------

    public ListEventHub(Func2<T, T, Boolean> areEqual, int limit) {
        this.areEqual = areEqual;
        this.limit = limit;
    }

// -------------------------- PUBLIC METHODS --------------------------

    public void emit(T t)  {
    	synchronized (lock) {
			state.onNext(t);
		}
	}

    public void bind(PartialList<T> source, Func1<T, Boolean> existsInSourceList) {
    	synchronized (lock) {
			source.applyActions(actions);
			source.applyActions(
				state
					.filter(existsInSourceList)
					.map((T obj) -> ((PartialList2<T> list) -> {
						// Inserts the emitted item at the front only if it passed
						// existsInSourceList and no item equal to it per areEqual is present, so
						// re-emitting an item does not duplicate it.
						if (! list.anyMatch((v) -> areEqual.call(v, obj))) {
							list.insert(0, obj);
						}
					}))
			);
			// Each event becomes a load of the first limit items, e.g. limit 20 requests (0, 20).
			source.requestLoads(events.map((tt) -> Pair.create(0, this.limit)));
		}
	}

    public void notifyChanged() {
    	synchronized (lock) {
			events.onNext(RxUtils.NO_VALUE);
		}
	}

    public void mapItems(Func1<T, Boolean> filter, Func1<T, T> getNewValue) {
    	synchronized (lock) {
			actions.onNext((list) -> {
				list.replaceMatching(filter, getNewValue);
			});
		}
	}

    public void notifyCleared() {
    	synchronized (lock) {
			events.onNext(RxUtils.NO_VALUE);
		}
	}

    public void removeIf(Func1<T, Boolean> matching) {
		synchronized (lock) {
			actions.onNext((list) -> list.removeIf(matching));
		}
	}
}
