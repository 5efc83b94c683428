/*
 * Single-method contract for reporting an AppAction failure at an IErrorHandler severity.
 */
package app.presenter;

import live.hatch.service.IErrorHandler;

import app.account.action.AppAction;

public interface ErrorReporter {

    void reportError(AppAction action, IErrorHandler.Severity severity);
}
