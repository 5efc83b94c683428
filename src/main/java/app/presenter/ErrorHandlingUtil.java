/*
 * Static Rx transformers that route a failing stream to an IErrorHandler. Depending on which
 * callback the handler invokes, they resubscribe a fresh retry Observable or end the stream empty.
 * handleErrorsWithRetry holds the logic; the other entry points adapt Single streams, default the
 * context and fallback, or loosen the retry type.
 */
package app.presenter;

import live.hatch.service.IErrorHandler;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public final class ErrorHandlingUtil {

    public static <T> Observable.Transformer<T, T> handleErrors(final IErrorHandler handler, final Func0<Observable<T>> retryAction) {
        return handleErrorsWithRetry(retryAction, new Object(), IErrorHandler.EMPTY_ACTION, handler);
    }

    public static <T> Single.Transformer<T, T> handleErrorsSingle(final IErrorHandler handler, final Func0<Single<T>> retryAction) {
        final Func0<Observable<T>> observableRetry = retryAction == null ? null : () -> retryAction.call().toObservable();
        // If the handler picks the fallback, the stream ends empty, and toSingle turns that into
        // an error rather than a value.
        return single -> single.toObservable().compose(handleErrors(handler, observableRetry)).toSingle();
    }

    public static <T> Observable.Transformer<T, T> handleErrorsWithRetry(final Func0<Observable<T>> retryAction, final Object context, final Action0 primaryAction, final IErrorHandler handler) {
        // Built when the transformer is applied, so on the first level its stack points at the
        // call site that attached error handling.
        final Exception apiStack = new Exception("handleErrors API call");

        return src -> src.onErrorResumeNext(err -> {
            final BehaviorSubject<Boolean> trigger = BehaviorSubject.create();
            final Action0 retryResolve = retryAction == null ? null : () -> {
                // The hasValue guards keep only the handler's first choice, so later calls to
                // either resolver are ignored.
                if (!trigger.hasValue()) {
                    trigger.onNext(true);
                }
            };

            // Only the EMPTY_ACTION default pushes false into the trigger; a custom primaryAction
            // is passed through as is and does not touch the trigger.
            final Action0 fallbackResolve = primaryAction == IErrorHandler.EMPTY_ACTION ? () -> {
                if (!trigger.hasValue()) {
                    trigger.onNext(false);
                }
            } : primaryAction;

            // Wait for resolution
            handler.reportError(err, apiStack, IErrorHandler.Severity.UI_BLOCKING, context,
                    retryResolve, fallbackResolve, false);

            if (retryAction == null) {
                return Observable.error(err);
            }

            // true resubscribes through retryAction and false completes empty. Composing again
            // means a failed retry is reported and offered once more.
            return trigger.take(1)
                    .switchMap(retryOp -> retryOp ? retryAction.call() : Observable.<T>empty())
                    .compose(handleErrorsWithRetry(retryAction, context, primaryAction, handler));
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> handleErrorsWithFallback(Func0<Observable<?>> retryAction, Object context, Action0 primaryAction, IErrorHandler handler) {
        return handleErrorsWithRetry((Func0) retryAction, context, primaryAction, handler);
    }

    /**
     * Does nothing, and can stand in wherever an Action0 is required.
     */
    public static void noOp() {
    }
}
