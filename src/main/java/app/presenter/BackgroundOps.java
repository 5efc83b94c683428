/*
 * Contract that combines error reporting with two display calls, each at a given severity. One
 * shows an error for an AppAction; the other carries a factory that builds the Observable to
 * rerun.
 */
package app.presenter;

import live.hatch.service.IErrorHandler;

import app.account.action.AppAction;

import rx.Observable;
import rx.functions.Func0;

public interface BackgroundOps extends ErrorReporter, AppComponent {

    void showError(AppAction action, IErrorHandler.Severity severity);

    void showRetryableError(Func0<Observable<?>> retryOp, IErrorHandler.Severity severity);
}
