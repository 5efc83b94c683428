/*
 * Runs Rx operations for background work and chains follow-up actions. runOperation calls the
 * supplier, subscribes the result through the lifecycle delegate, and starts the next AppAction
 * the same way for each emitted value. Errors are logged and handed to the error handler along
 * with a retry callback. showError posts the start onto the main thread through a Handler built on
 * first use.
 */
package app.audio.aac;

import android.os.Handler;
import android.util.Log;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.core.DebugFlags;
import app.rx.LazyValue;
import app.account.action.AppAction;
import app.presenter.BackgroundOps;
import app.util.RxUtils;
import app.util.ErrorSubscriber;

import rx.Observable;
import rx.functions.Func0;

public class BackgroundTaskRunner extends DelegatingLifecycle implements BackgroundOps {
    public static final String TAG = "BackgroundS";

    public final HatchApplication app;
    public final IErrorHandler errorHandler;
    public final LazyValue<Handler> mainHandler;

    public BackgroundTaskRunner(HatchApplication app, IErrorHandler errorHandler) {
        this.app = app;
        this.errorHandler = errorHandler;
        this.mainHandler = new LazyValue<>(() -> new Handler(app.getMainLooper()));
    }

    public static IErrorHandler getErrorHandler(BackgroundTaskRunner runner) {
        return runner.errorHandler;
    }

    public void runOperation(final Func0<Observable<?>> operation,
                                    final IErrorHandler.Severity severity, final AppAction nextAction) {
        // Built here rather than in onError, so its stack shows where the operation was started;
        // it is null unless debug flags are on.
        final Exception creationTrace = DebugFlags.isEnabled()
                ? new Exception("error context") : null;
        ErrorSubscriber<Object> errorSubscriber = new ErrorSubscriber<Object>() {
            @Override
            public void onError(Throwable throwable) {
                String message = TAG;
                Log.e(message, "Background operation error", throwable);
                // The retry runs the same operation with the same severity but with no follow-up
                // action.
                getErrorHandler(BackgroundTaskRunner.this).reportError(throwable, creationTrace, severity, new Object(),
                        () -> BackgroundTaskRunner.this.showRetryableError(operation, severity),
                        RxUtils.NOOP_ACTION0, false);
            }

            @Override
            public void onNext(Object value) {
                // Runs once per emitted value; an operation that completes without emitting starts
                // no next action.
                if (nextAction != null) {
                    BackgroundTaskRunner.this.reportError(nextAction, nextAction.getSeverity());
                }
            }
        };
        Observable<?> observable = operation.call();
        delegate.attachObservableSubscriber(observable, errorSubscriber);
    }

    @Override
    public void showError(final AppAction errorAction, final IErrorHandler.Severity severity) {
        mainHandler.get().post(() -> reportError(errorAction, severity));
    }

    @Override
    public void reportError(final AppAction appAction, final IErrorHandler.Severity severity) {
        // The action's own getNext becomes the follow-up, so each step starts the one after it
        // when it emits.
        runOperation(() -> appAction.execute(app), severity, appAction.getNext());
    }

    @Override
    public void showRetryableError(final Func0<Observable<?>> retryOperation,
                                   final IErrorHandler.Severity severity) {
        runOperation(retryOperation, severity, null);
    }
}
