/*
 * Keeps reference-counted entries keyed by KeyType. getOrCreate builds an entry with count 1 on
 * first use and increments the count afterwards; retain increments existing entries only. release
 * decrements the count, and at zero it removes the entry and hands it to onDestroy. All count
 * changes happen while holding lock. Referer tracking and the static list of live contexts are
 * filled only when DEBUG is true.
 */
package app.refcount;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;

/**
 * helper class to reference count objects, creates entry on first getOrCreate, destroys on last release
 */
public class RefCountContext<KeyType, EntryType> {
	public static final String TAG = "RefCountContext";
	/**
	 * Because DEBUG is false, the initializer below leaves referenceSites null, and the debug
	 * branches never touch it or ALIVE_CONTEXTS.
	 */
	public final boolean DEBUG = false;

	/**
	 * Shared by every context and guarded by its own monitor. A context is added once per newly
	 * created key and removed when any entry of that context is destroyed.
	 */
	public static final List<RefCountContext<?,?>> ALIVE_CONTEXTS = new ArrayList<>(10);

	/**
	 * The counter starts at 1 for the caller that created the entry. A pair stays in the map only
	 * while its count is positive.
	 */
	public final Map<KeyType, Pair<AtomicInteger, EntryType>> refCounts = new ConcurrentHashMap<>(10);
	/**
	 * Maps a referer name to an exception whose stack trace records where that reference was
	 * taken. A later getOrCreate with the same name replaces the earlier trace.
	 */
	public final Map<String, Exception> referenceSites;
	public final Object lock = new Object();

	{
		if (DEBUG) {
			referenceSites = new HashMap<>(1);
		} else {
			referenceSites = null;
		}
	}

	/**
	 * Logs the recorded stack trace of every remaining referer for each listed context. It holds
	 * the list's monitor while doing so, so it does not interleave with create or destroy
	 * bookkeeping.
	 */
	public static void dumpLeaks() {
		synchronized (ALIVE_CONTEXTS) {
			for (RefCountContext<?,?> ctx : ALIVE_CONTEXTS) {
				int idx = 1;
				for (Exception leakException : ctx.referenceSites.values()) {
					Log.e(TAG, "Alive RefCountContext (" + (idx++) + " / " + ctx.referenceSites.size() + "), still referenced from: " , leakException);
				}
			}
			if (ALIVE_CONTEXTS.isEmpty()) {
				Log.e(TAG, "All RefCountContexts are destroyed");
			}
		}
	}

	/**
	 * Worked example: with count 2, the first release leaves 1 and does nothing more. The second
	 * release reaches 0, removes the key and calls onDestroy. An unknown key is only logged.
	 */
	public void release(final KeyType key, final Action1<EntryType> onDestroy, String refererName) {
		final EntryType object;

		synchronized (lock) {
			if (DEBUG && referenceSites != null) {
				referenceSites.remove(refererName);
			}

			Pair<AtomicInteger, EntryType> pair = refCounts.get(key);
			if (pair == null) {
				Log.e(TAG, "No reference count for: " + key);
				return;
			}
			int c = pair.first.decrementAndGet();
			if (c <= 0) {
				if (DEBUG) {
					synchronized (ALIVE_CONTEXTS) {
						ALIVE_CONTEXTS.remove(this);
					}
				}
				refCounts.remove(key);
				object  = pair.second;
				if (DEBUG) {
					Log.d(TAG, "Destroyed: " + object + " with " + refererName);
				}
			} else {
				// no destroy
				object = null;
			}
		}
		// onDestroy runs after the lock is released, so a slow or re-entrant callback does not
		// block other callers. An entry that is itself null is never passed to it.
		if (object != null) {
			onDestroy.call(object);
		}
	}

	/**
	 * Looks up without changing the count, so the caller takes no reference and must not call
	 * release for this lookup.
	 */
	public EntryType get(KeyType key) {
		synchronized (lock) {
			Pair<AtomicInteger, EntryType> pair = this.refCounts.get(key);
			if (pair == null) {
				return null;
			} else {
				return pair.second;
			}
		}
	}

	/**
	 * The factory and onCreate both run while holding lock, so all other callers of this context
	 * wait for them. When referenceException is null, a fresh exception captures the current stack
	 * as the reference site.
	 */
	public EntryType getOrCreate(KeyType key, Func0<EntryType> factory, Action2<KeyType, EntryType> onCreate, String refererName, Exception referenceException) {
		// Creation is serialized on lock, the same monitor release uses. Callers using the same
		// key never both run the factory.
		synchronized (lock) {
			if (DEBUG) {
				synchronized (lock) {
					if (this.referenceSites != null) {
						if (referenceException == null) referenceException = new Exception("referenced from here");
						this.referenceSites.put(refererName, referenceException);
					}
				}
			}
			Pair<AtomicInteger, EntryType> pair = refCounts.get(key);
			if (pair == null) {
				if (DEBUG) {
					synchronized (ALIVE_CONTEXTS) {
						ALIVE_CONTEXTS.add(this);
					}
				}
				pair = new Pair<>(new AtomicInteger(1), factory.call());
				if (DEBUG) {
					Log.d(TAG, "Created: " + pair.second + " with " + refererName);
				}
				// The pair is stored before onCreate runs. Because the monitor is reentrant,
				// onCreate on this thread can already see the entry through get or retain.
				refCounts.put(key, pair);
				onCreate.call(key, pair.second);
			} else {
				pair.first.incrementAndGet();
			}
			return pair.second;
		}
	}

	/**
	 * Unlike getOrCreate, a missing key returns null and creates nothing. Each successful retain
	 * must be balanced by one release.
	 */
	public EntryType retain(KeyType key, String refererName) {
		if (DEBUG && this.referenceSites != null) {
			this.referenceSites.remove(refererName);
		}

		synchronized (lock) {
			Pair<AtomicInteger, EntryType> pair = refCounts.get(key);
			if (pair == null) {
				return null;
			}
			pair.first.incrementAndGet();
			return pair.second;
		}
	}
}
