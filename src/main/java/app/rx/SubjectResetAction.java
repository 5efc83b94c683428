/*
 * Action that pushes Boolean.FALSE into the given BehaviorSubject each time it is called, so later
 * subscribers also see false.
 */
package app.rx;

import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public final class SubjectResetAction implements Action0 {
    public final BehaviorSubject subject;

    public SubjectResetAction(BehaviorSubject subject) {
        this.subject = subject;
    }

    @Override
    public final void call() {
        subject.onNext(Boolean.FALSE);
    }
}
