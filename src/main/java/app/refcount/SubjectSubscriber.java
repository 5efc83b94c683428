/*
 * Relays each item, error and completion received from an Observable to the wrapped Subject, so
 * the subject's own subscribers see the same stream.
 */
package app.refcount;

import rx.Subscriber;
import rx.subjects.Subject;

public class SubjectSubscriber<T> extends Subscriber<T> {

	public final Subject<T, T> subject;

	public SubjectSubscriber(Subject<T, T> subject) {
		this.subject = subject;
	}

	@Override
	public void onCompleted() {
		subject.onCompleted();
	}

	@Override
	public void onError(Throwable e) {
		subject.onError(e);
	}

	@Override
	public void onNext(T t) {
		subject.onNext(t);
	}
}
