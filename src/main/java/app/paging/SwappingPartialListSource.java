/*
 * Stands in front of a replaceable PartialList: list calls go to current under lock, and swap
 * installs a new source. reloadRange records the last window and loadRange or prefetchRange the
 * last range, and swap replays both onto the new source before announcing it through
 * sourceSubject, which get follows. Lifecycle calls reach current only when it was swapped in as
 * active, and the subscriptions context follows the same lifecycle outside the lock.
 */
package app.paging;

import android.util.Log;
import android.util.Pair;

import app.rx.SubscriptionContext;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

/**
 * Forwards to an underlying source that can be swapped at runtime
 */
public class SwappingPartialListSource<T>  implements PartialList<T> {
// ------------------------------ FIELDS ------------------------------

	public static final String TAG = "SwappedPartialListS";

	public final BehaviorSubject<PartialList<T>> sourceSubject = BehaviorSubject.create();

	public final Object lock = new Object();

	public final SubscriptionContext subscriptions = new SubscriptionContext();

	/**
	 * Holds the replay reload from the latest swap; setting a new one unsubscribes the previous
	 * one.
	 */
	public final SerialSubscription swapSubscription = new SerialSubscription();

	public int windowStart;

	public boolean destroyed;

	public int rangeStart;

	public boolean active;

	public PartialList<T> current = EmptyPartialList.getInstance();

	/**
	 * Stays 0 until reloadRange is called, and swap skips the reload replay while it is 0.
	 */
	public int windowSize = 0;

	/**
	 * Set from loadRange's limit or prefetchRange's size and replayed as a size: loadRange(40, 20)
	 * makes the next swap call prefetchRange(40, 20).
	 */
	public int rangeEnd = 0;

// --------------------------- CONSTRUCTORS ---------------------------

	public SwappingPartialListSource() {
		active = true;
		destroyed = false;
	}

// -------------------------- OTHER METHODS --------------------------

	@Override
	public void applyActions(Observable<Action1<PartialList2<T>>> source) {
		synchronized (lock) {
			current.applyActions(source);
		}
	}

	@Override
	public void requestLoads(Observable<Pair<Integer, Integer>> source) {
		synchronized (lock) {
			current.requestLoads(source);
		}
	}

	@Override
	public Observable<?> loadRange(int offset, int limit) {
		synchronized (lock) {
			rangeStart = offset;
			rangeEnd = limit;
			return current.loadRange(offset, limit);
		}
	}

	@Override
	public void onStart() {
		synchronized (lock) {
			if (active) {
				current.onStart();
			}
		}
		subscriptions.onStart();
	}

	@Override
	public void addListener(Action1<PartialList2<T>> onMutation) {
		synchronized (lock) {
			current.addListener(onMutation);
		}
	}

	public void swap(PartialList<T> newSource, boolean makeActive) {
		synchronized (lock) {
			// Here active is still the old source's flag, so an old source swapped in as inactive
			// is not destroyed.
			if (active && current != null) {
				current.destroy();
			}
			current = newSource;
			active = makeActive;

			// Replay the last requested window and range on the new source
			if (windowSize > 0) {
				// After destroy no reload is subscribed, though the new source is still installed,
				// prefetched if a range was recorded, and announced.
				if (destroyed) {
					Log.e(TAG, "Swapped source already destroyed, setting to: " + newSource);
				} else {
					swapSubscription.set(
						subscriptions.subscribeActionReturning(
							newSource.reloadRange(windowStart, windowSize),
							RxUtils.noopAction1()
						)
					);
				}
			}

			if (rangeEnd > 0)  {
				current.prefetchRange(rangeStart, rangeEnd);
			}

			// Announced last, after the replay requests, so get subscribers switch to the new
			// source.
			sourceSubject.onNext(newSource);
		}

	}

	@Override
	public void destroy() {
		synchronized (lock) {
			if (active) {
				current.destroy();
			}
			destroyed = true;
		}
		subscriptions.destroy();
	}

	@Override
	public void onStop() {
		synchronized (lock) {
			if (active) {
				current.onStop();
			}
			}
		subscriptions.onStop();
	}

	@Override
	public Observable<Result<PartialList2<T>>> get() {
		// switchMap drops the previous source's stream on each swap; before the first swap nothing
		// is emitted even though current is EmptyPartialList.
		return sourceSubject.switchMap(PartialList::get);
	}

	@Override
	public void prefetchRange(int start, int size) {
		synchronized (lock) {
			rangeStart = start;
			rangeEnd = size;
			current.prefetchRange(start, size);
			}
	}

	@Override
	public void onPause() {
		synchronized (lock) {
			if (active) {
				current.onPause();
			}
		}
		subscriptions.onPause();
	}

	@Override
	public void onResume() {
		synchronized (lock) {
			if (active) {
				current.onResume();
			}
		}
		subscriptions.onResume();
	}

	@Override
	public void removeIf(Func1<T, Boolean> filter) {
		synchronized (lock) {
			current.removeIf(filter);
		}
	}

	@Override
	public Observable<?> reloadRange(int offset, int size) {
		synchronized (lock) {
			windowStart = offset;
			windowSize = size;
			return current.reloadRange(offset, size);
		}
	}

	@Override
	public void setItem(int i, T item) {
		synchronized (lock) {
			current.setItem(i, item);
		}

	}
}
