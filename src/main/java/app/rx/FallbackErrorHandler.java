/*
 * Combines an optional primary handler with a required fallback. Each lifecycle call (start,
 * resume, pause, stop, destroy) reaches the primary first when it exists, then the fallback, so
 * both see every transition. Each error report goes to only one of them, chosen by severity.
 */
package app.rx;

import live.hatch.service.IErrorHandler;

import rx.functions.Action0;

public class FallbackErrorHandler implements IErrorHandler {
    public final IErrorHandler primary;
    public final IErrorHandler fallback;

    public FallbackErrorHandler(IErrorHandler primary, IErrorHandler fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public void onResume() {
        // The primary may be null and is checked on every call, but the fallback is called
        // unconditionally, so it must not be null.
        if (primary != null) {
            primary.onResume();
        }
        fallback.onResume();
    }

    @Override
    public void onStart() {
        if (primary != null) {
            primary.onStart();
        }
        fallback.onStart();
    }

    @Override
    public void reportError(Throwable error, Exception e, Severity value, Object logPayload, Action0 checkSignIn, Action0 continueAction, boolean logReport) {
        // A MINOR error goes to the fallback even when a primary exists. Any other severity,
        // including null, goes to the primary if it is set.
        if (value != Severity.MINOR && primary != null) {
            primary.reportError(error, e, value, logPayload, checkSignIn, continueAction, logReport);
        } else {
            fallback.reportError(error, e, value, logPayload, checkSignIn, continueAction, logReport);
        }
    }

    @Override
    public boolean isRetryable() {
        // The fallback is asked first even though its answer is discarded whenever a primary
        // exists.
        boolean fallbackValue = fallback.isRetryable();

        return primary != null ? primary.isRetryable() : fallbackValue;
    }

    @Override
    public void onPause() {
        if (primary != null) {
            primary.onPause();
        }
        fallback.onPause();
    }

    @Override
    public void onStop() {
        if (primary != null) {
            primary.onStop();
        }
        fallback.onStop();
    }

    @Override
    public void destroy() {
        if (primary != null) {
            primary.destroy();
        }
        fallback.destroy();
    }
}
