/*
 * Owns a PopupErrorHandler built from the given context, router, logger, severity and auth
 * controller, and drives it through the component lifecycle. getErrorHandler exposes it to code
 * that reports errors, and bindViews passes it the view holders.
 */
package app.rx;

import android.content.Context;
import android.view.ViewGroup;

import live.hatch.service.IErrorHandler;

import app.presenter.EventLogger;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.audio.aac.PopupErrorHandler;

public class ErrorHandlerLifecycle implements ResumableComponent {

    public static final String TAG = "ErrorHandlerC";

    public final PopupErrorHandler errorHandler;

    /**
     * Defaults to true; while set, each onResume calls dismissWithConfirm right after resuming the
     * handler.
     */
    public boolean autoRetry = true;

    public ErrorHandlerLifecycle(Context context, ShellNavigator router, EventLogger log, AuthController auth, IErrorHandler.Severity severity) {
        this.errorHandler = new PopupErrorHandler(
                context,
                router,
                log,
                severity,
                auth
        );
    }

    @Override
    public void onStart() {
        errorHandler.onStart();
    }

    public IErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    @Override
    public void destroy() {
        errorHandler.destroy();
    }

    @Override
    public void onStop() {
        errorHandler.onStop();
        // Stopping calls dismissWithConfirm whatever autoRetry is.
        errorHandler.dismissWithConfirm();
    }

    public void bindViews(ViewGroup viewGroup, ViewGroup overlayHolder) {
        errorHandler.setHolders(viewGroup, overlayHolder);
    }

    @Override
    public void onPause() {
        errorHandler.onPause();
    }

    @Override
    public void onResume() {
        errorHandler.onResume();
        if (autoRetry) {
            errorHandler.dismissWithConfirm();
        }
    }
}
