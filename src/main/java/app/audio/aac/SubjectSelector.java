/*
 * Function that ignores its input and always returns the subject given at construction.
 */
package app.audio.aac;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public final class SubjectSelector implements Func1 {
    public final BehaviorSubject subject;


    public SubjectSelector(BehaviorSubject subject) {
        this.subject = subject;
    }

    @Override
    public final Object call(Object it) {
        return subject;
    }
}
