/*
 * Base for presenters that run an AppAction against the application and pass its results through
 * the inherited delegate. showRetryPrompt runs an action only for its effects and, on failure,
 * reports the error with a retry that runs the same action again. observeDialogAction returns the
 * action's outcome as a stream of Result values.
 */
package app.audio.aac;

import live.hatch.HatchApplication;

import app.account.action.AppAction;
import app.result.Result;

import app.presenter.DialogPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;

public abstract class AppScopedBase extends DelegatingLifecycle
        implements DialogPresenter {

    public final HatchApplication application;

    public AppScopedBase(HatchApplication application) {
        this.application = application;
    }

    public static HatchApplication getApplication(AppScopedBase base) {
        return base.application;
    }

    public void onPrepared(AppAction action) {
    }

    @Override
    public void showRetryPrompt(AppAction action) {
        // Created here, not in onError, so the error report carries the stack of the code that
        // asked for the action rather than that of the failing stream.
        final Exception callSite = new Exception("from here");
        @SuppressWarnings("unchecked") final Observable<Object> observable = (Observable<Object>) action.execute(AppScopedBase.this.application);
        this.delegate.attachObservableSubscriber(observable, new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The retry callback calls showRetryPrompt again, so each retry starts a fresh
                // execution and a fresh subscription.
                getApplication(AppScopedBase.this).getErrorHandler().reportError(
                        e,
                        callSite,
                        action.getSeverity(),
                        new Object(),
                        () -> showRetryPrompt(action),
                        () -> {
                        },
                        false
                );
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    @Override
    public Observable<Result<?>> observeDialogAction(AppAction action) {
        // A BehaviorSubject keeps the latest Result, so a caller that subscribes after the action
        // has produced one still receives it.
        final BehaviorSubject<Result<?>> result = BehaviorSubject.create();
        final Observable<Object> observable = (Observable<Object>) action.execute(AppScopedBase.this.application);
        this.delegate.attachObservable(observable.compose(Result.materializeResults(true)), result::onNext);
        return result;
    }

}
