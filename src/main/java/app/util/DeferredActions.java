package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import app.rx.ResumableComponent;

import rx.functions.Action0;

/**
 * Runs actions at most once per id or key until the seen ids and keys are cleared.
 * Actions that are not ready yet are queued and run by {@link #flushPending()} unless paused.
 */
public class DeferredActions
		implements
			ResumableComponent {
	public final Collection <String> seenKeys = new HashSet<>(7);
	public final Collection <Integer> seenIds = new HashSet<>(7);
	public final Collection <Action0> pendingActions = new ArrayList<>(5);
	public boolean paused = false;

	private void runOnceById (final int id, final Action0 action) {
		if (seenIds.contains(id)) {
			return;
		}
		seenIds.add(id);
		action.call();
	}

	private void runOnceByKey (final String key, final Action0 action) {
		if (seenKeys.contains(key)) {
			return;
		}
		seenKeys.add(key);
		action.call();
	}

	public void clearSeen () {
		seenKeys.clear();
		seenIds.clear();
	}

	@Override
	public void onStart () {}

	@Override
	public void onStop () {}

	@Override
	public void onPause () {
		paused = true;
	}

	@Override
	public void onResume () {
		// Resuming clears the seen ids and keys, so each action may run again once after every
		// resume.
		paused = false;
		clearSeen();
	}

	public void flushPending () {
		// Seen ids and keys are cleared before running, even while paused. A flushed action
		// therefore runs even if its id already ran.
		clearSeen();

		if (!paused) {
			// Actions must not queue new pending actions while running here. Adding to the list
			// during iteration throws ConcurrentModificationException.
			for (final Action0 action : pendingActions) {
				action.call();
			}
			pendingActions.clear();
		}
	}

	@Override
	public void destroy () {}

	/**
	 * Runs the action once per id, now if ready, else when pending actions are flushed.
	 */
	public void runOnceByIdWhenReady (final boolean isReady, final int id, final Action0 action) {
		if (isReady) {
			runOnceById(id, action);
		} else {
			// The seen check happens at flush time. Two queued actions with the same id run only
			// once per flush.
			pendingActions.add(() -> runOnceById(id, action));
		}
	}

	public void runOnceByKeyWhenReady (final boolean isReady, final String key, final Action0 action) {
		if (isReady) {
			runOnceByKey(key, action);
		} else {
			pendingActions.add(() -> runOnceByKey(key, action));
		}
	}
}
