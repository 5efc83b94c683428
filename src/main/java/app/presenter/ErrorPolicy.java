/*
 * Contract that decides whether to retry, given the error, its call-site stack, severity, context,
 * and the retry and fallback resolvers.
 */
package app.presenter;

import live.hatch.service.IErrorHandler;

import rx.functions.Action0;

public interface ErrorPolicy {

    boolean shouldRetry(Throwable err, Exception apiStack, IErrorHandler.Severity severity, Object context,
                        Action0 retryResolve, Action0 fallbackResolve);
}
