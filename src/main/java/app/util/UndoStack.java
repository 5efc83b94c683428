/*
 * Keeps a bounded list of dispatchable states on top of a fixed base state and restores the
 * previous state on undo. Index 0 of history holds the newest state, and the current state is that
 * head, or the base state when history is empty. push records a state unless it is equivalent to
 * the current one, and undo drops the head and dispatches whatever becomes current. Both then
 * publish through canUndo whether any history remains.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import app.rx.Dispatchable;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Bounded undo stack of dispatchables.
 */
public class UndoStack {
    public final static String TAG = "UndoContext";

    public final List<Dispatchable> history = new ArrayList<>(10);

    public final int maxSize;

    /**
     * Starts false; notifyChanged sends true exactly when history has entries, and canUndoStream
     * drops repeated values.
     */
    public final BehaviorSubject<Boolean> canUndo = BehaviorSubject.create(false);

    public final Dispatchable baseState;

    public UndoStack(Dispatchable baseState, int maxHistory) {
        this.baseState = baseState;
        maxSize = maxHistory;
    }

    private Dispatchable current() {
        return history.isEmpty() ? baseState : history.get(0);
    }

    public Observable<Boolean> canUndoStream() {
        return canUndo.distinctUntilChanged();
    }

    private void notifyChanged() {
        canUndo.onNext(!history.isEmpty());
    }

    public void push(Dispatchable s) {
        // Skipping equivalent states means that pushing the same state several times does not
        // require several undos.
        if (s.isEquivalentTo(current())) {
            return;
        }

        history.add(0, s);
        // The oldest entries sit at the tail and are trimmed first; a maxSize of 0 or less empties
        // history, so canUndo stays false.
        while (history.size() > maxSize) {
            history.remove(history.size() - 1);
        }

        history.size();

        notifyChanged();
    }

    public void undo() {
        if (history.isEmpty()) return;

        history.remove(0);

        // After the head is removed this is the previous state, or baseState once history is
        // empty, so undoing the last entry restores the base.
        current().dispatch();

        history.size();

        notifyChanged();
    }
}
