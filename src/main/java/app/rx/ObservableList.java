/*
 * Copy-on-write list held in a BehaviorSubject that starts empty; each add or remove emits a fresh
 * copy under the lock, so concurrent changes are not lost and lists already emitted are never
 * changed here. Adding a then b emits [], [a], then [a, b].
 */
package app.rx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class ObservableList<T> {

    public final rx.subjects.BehaviorSubject<List<T>> subject = rx.subjects.BehaviorSubject.create(Collections.<T>emptyList());
    public final Object lock = new Object();

    public void add(T item) {
        synchronized (lock) {
            List<T> copy = new ArrayList<>(subject.getValue());
            copy.add(item);
            subject.onNext(copy);
        }
    }

    public Observable<List<T>> asObservable() {
        return subject;
    }

    public void remove(T item) {
        synchronized (lock) {
            List<T> copy = new ArrayList<>(subject.getValue());
            // Removes the first equal element; removing an absent item still emits an unchanged
            // copy.
            copy.remove(item);
            subject.onNext(copy);
        }
    }
}
