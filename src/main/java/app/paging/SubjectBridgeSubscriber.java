/*
 * Carries one load's outcome into a BehaviorSubject as Results. Each value becomes a fresh
 * NO_VALUE Result, an error becomes a fresh error Result, and completion is ignored.
 */
package app.paging;

import app.result.Result;
import app.util.RxUtils;

import rx.Subscriber;
import rx.subjects.BehaviorSubject;

public class SubjectBridgeSubscriber extends Subscriber<Object> {
	public final CombinedPartialList owner;
	public final BehaviorSubject subject;

	public SubjectBridgeSubscriber (final CombinedPartialList owner, final BehaviorSubject subject) {
		this.owner = owner;
		this.subject = subject;
	}

	@Override
	public void onError (final Throwable e) {
		this.subject.onNext (new Result<> (e, true));
	}

	@Override
	public void onNext (final Object o) {
		this.subject.onNext (new Result<> (RxUtils.NO_VALUE, true));
	}

	@Override
	public void onCompleted () {
	}
}
