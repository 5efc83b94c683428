/*
 * Extends ErrorHandlerLifecycle so that getErrorHandler returns a FallbackErrorHandler pairing the
 * supplied handler with the parent's own. Minor errors go to the parent's handler, as do all
 * errors when the supplied handler is null.
 */
package app.rx;

import android.content.Context;

import live.hatch.service.IErrorHandler;

import app.presenter.EventLogger;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;

public class ErrorAwareSession extends ErrorHandlerLifecycle {

    public final IErrorHandler errorHandler2;

    public ErrorAwareSession(Context context, ShellNavigator navigator, EventLogger logger, AuthController authController, IErrorHandler.Severity severity, IErrorHandler errorHandler) {
        super(context, navigator, logger, authController, severity);
        // super.getErrorHandler() bypasses the override, which would otherwise return this field
        // while it is still null.
        errorHandler2 = new FallbackErrorHandler(errorHandler, super.getErrorHandler());
    }

    @Override
    public IErrorHandler getErrorHandler() {
        return errorHandler2;
    }

}
