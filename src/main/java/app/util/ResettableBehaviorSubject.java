/*
 * Hands one item to the next caller of takeAndReset. takeAndReset completes the current subject,
 * ending any earlier stream still waiting, then swaps in an empty subject and returns its first
 * emitted item; emit pushes into whichever subject is current, both under one lock.
 */
package app.util;

import app.core.DebugFlags;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ResettableBehaviorSubject<T> {

    public final Object lock = new Object();
    public BehaviorSubject<T> subject = BehaviorSubject.create();

    public Observable<T> takeAndReset() {
        synchronized (lock) {
             subject.onCompleted();
             subject = BehaviorSubject.create();
             return subject.take(1);
        }
    }

    public void emit(T item) {
        synchronized (lock) {
            if(DebugFlags.isDebug() && subject.hasValue()) {
                new Exception("here").printStackTrace();
            }
            subject.onNext(item);
        }
    }
}
