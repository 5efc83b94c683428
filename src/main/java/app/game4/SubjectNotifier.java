package app.game4;

import live.hatch.gameclient.GameActivity;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Maps any value to the one subject given at construction; the value itself does not continue down
 * the chain.
 */
public final class SubjectNotifier implements Func1<Object, Object> {

    public final BehaviorSubject subject;

    public SubjectNotifier(BehaviorSubject subject) {
        this.subject = subject;
    }

    @Override
    public Object call(Object o) {
        // Hands the value to the game activity together with the subject, then passes the subject on.
        GameActivity.emitToSubject(subject, o);
        return subject;
    }
}
