/*
 * Waits until every one of a fixed number of indexed flags has been set, then runs the queued
 * completion actions once. All state is guarded by lock. The markFlagSet call that sets the last
 * unset flag marks the latch done, runs and drops the queued actions, and wakes threads blocked in
 * awaitCompletion.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public class CompletionLatch {
    public final boolean[] flags;
    public final List<Action0> onCompleteActions = new ArrayList<>(2);
    public boolean done = false;
    public final Object lock = new Object();

    public CompletionLatch(int countOfFlags) {

        synchronized (lock) {
            this.flags = new boolean[countOfFlags];

            for (int i = 0; i < flags.length; i++) {
                flags[i] = false;
            }
        }
    }

    /**
     * Indexes at or past the flag count are ignored, so a latch with zero flags never completes.
     * Actions run while lock is held and before waiters wake. Every action runs even if one
     * throws, and the first RuntimeException is rethrown afterwards.
     */
    public void markFlagSet(int index) {
        List<Action0> actions = null;
        synchronized (lock) {

            if (this.done) {
                return;
            }

            if (index >= flags.length) {
                return;
            }

            flags[index] = true;
            boolean done = true;
            for (int i = 0; i < flags.length; i++) {
                if (!flags[i]) {
                    done = false;
                    break;
                }
            }

            if (done) {
                this.done = true;
                actions = new ArrayList<>(onCompleteActions);
                this.onCompleteActions.clear();
            }


            RuntimeException failure = null;
            if (actions != null) {
                for (Action0 a : actions) {
                    try {
                        a.call();
                    } catch (RuntimeException e) {
                        if (failure == null) {
                            failure = e;
                        }
                    }
                }
            }
            lock.notifyAll();
            if (failure != null) {
                throw failure;
            }
        }
    }


    public void awaitCompletion() throws InterruptedException {

        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
        }
    }


    /**
     * Once the latch is done, the action runs immediately on the caller's thread outside the lock
     * instead of being queued.
     */
    public void addOnComplete(Action0 action0) {

        boolean executeNow = false;
        synchronized (lock) {

            if (this.done) {
                executeNow = true;

            } else {
                this.onCompleteActions.add(action0);
            }
        }

        if (executeNow) {
            action0.call();
        }

    }
}
