/*
 * Ignores the Result it receives and always returns the subject given to the constructor. This
 * lets a stream of Results be mapped onto that one BehaviorSubject.
 */
package app.audio.aac;

import app.result.Result;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public final class SubjectPassthroughFunc implements Func1<Result<Object>, BehaviorSubject<Object>> {
    public final BehaviorSubject<Object> subject;

    public SubjectPassthroughFunc(BehaviorSubject<Object> subject) {
        super();
        this.subject = subject;
    }

    @Override
    public BehaviorSubject<Object> call(Result<Object> result) {
        return subject;
    }
}
