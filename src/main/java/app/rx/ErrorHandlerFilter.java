/*
 * Decorates an error handler with an ErrorPolicy: every lifecycle call and isRetryable go straight
 * to the delegate, while reportError first asks the policy. When shouldRetry returns true the
 * error is consumed here and the delegate never sees it; otherwise every argument, including
 * retryable, is forwarded unchanged.
 */
package app.rx;

import live.hatch.service.IErrorHandler;

import app.presenter.ErrorPolicy;

import rx.functions.Action0;

public class ErrorHandlerFilter implements IErrorHandler {

    public final IErrorHandler delegate;
    public final ErrorPolicy filter;

    public ErrorHandlerFilter(IErrorHandler delegate, ErrorPolicy filter) {
        this.delegate = delegate;
        this.filter = filter;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void reportError(Throwable e, Exception trace, IErrorHandler.Severity severity, Object data, Action0 onRetry, Action0 onCancel, boolean retryable) {
        if (filter.shouldRetry(e, trace, severity, data, onRetry, onCancel)) {
            return;
        }
        delegate.reportError(e, trace, severity, data, onRetry, onCancel, retryable);
    }

    @Override
    public boolean isRetryable() {
        return delegate.isRetryable();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }
}
