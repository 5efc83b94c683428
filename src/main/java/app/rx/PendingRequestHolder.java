/*
 * Holds at most one pending ActionGate, guarded by lock. createPending opens and drops any current
 * gate before installing a new one. takeObservable hands out the current gate's observeAll result
 * and forgets the gate, or emits RxUtils.NO_VALUE when none is pending. replaceAndTake does both
 * in one locked step, without opening the old gate. The nested calls re-enter the same monitor,
 * which Java allows.
 */
package app.rx;

import androidx.core.util.Pair;

import app.util.RxUtils;

import rx.Observable;

public class PendingRequestHolder {
    public final Object lock = new Object();
    public ActionGate pending = null;

    public boolean cancelPending() {
        synchronized (lock) {
            if (pending != null) {
                pending.open();
                pending = null;
                return true;
            }
            return false;
        }
    }

    public Observable<?> takeObservable() {
        synchronized (lock) {
            if (pending != null) {
                Observable<?> observable = pending.observeAll();
                pending = null;
                return observable;
            }
        }
        return Observable.just(RxUtils.NO_VALUE);
    }

    public ActionGate createPending() {
        synchronized (lock) {
            cancelPending();
            return pending = new ActionGate();
        }
    }

    public Pair<ActionGate, Observable<?>> replaceAndTake() {
        synchronized (lock) {
            Observable<?> obsr = takeObservable();
            ActionGate gate = new ActionGate();
            pending = gate;
            return new Pair<>(gate, obsr);
        }
    }
}
