/*
 * Routes errors to the error handler of the BaseActivity in the foreground, and holds them in a
 * queue while there is none. Lifecycle callbacks set the foreground activity on resume and clear
 * it on pause. A resume also posts a flush of the queue to the new screen. reportError runs
 * dispatch on the main thread, where the lifecycle callbacks also run. isRetryable drops all
 * queued errors and forwards to the foreground handler.
 */
package app.audio.aac;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import live.hatch.service.IErrorHandler;

import app.activity.BaseActivity;
import app.rx.PendingErrorQueue;
import app.util.ViewUtil;

import rx.functions.Action0;

public class GlobalErrorHandler extends DelegatingLifecycle implements IErrorHandler {

    public static final String TAG = "GlobalErrorHandler";
    /**
     * Foreground screen. It is null between a pause and the next BaseActivity resume, and it is
     * written only through setForegroundActivity.
     */
    public BaseActivity<?> activity = null;
    public final Handler mainHandler;
    public final PendingErrorQueue pendingErrors = new PendingErrorQueue();

    public GlobalErrorHandler(Application application) {
        this.mainHandler = new Handler(application.getMainLooper());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                // Only BaseActivity screens become the target, yet onActivityPaused clears the
                // field for any activity, so errors stay queued while a plain Activity is in
                // front.
                if (activity instanceof BaseActivity) {
                    setForegroundActivity(GlobalErrorHandler.this, (BaseActivity<?>) activity);
                    // Waiting errors go to the screen once its resume, which closes its earlier
                    // popups, is done, unless another screen took its place meanwhile.
                    mainHandler.post(() -> {
                        // The field is read when the posted task runs, not when it was posted; if
                        // a pause came in between, it is null and the queue waits for the next
                        // resume.
                        BaseActivity<?> resumed = GlobalErrorHandler.this.activity;
                        IErrorHandler errorHandler = resumed != null ? resumed.getErrorHandler() : null;
                        if (errorHandler != null) {
                            pendingErrors.flush(errorHandler);
                        }
                    });
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                setForegroundActivity(GlobalErrorHandler.this, null);
            }

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public void dispatchError(final Throwable throwable,
                               final Exception creationTrace, final IErrorHandler.Severity severity,
                               final Object errorContext,
                               final Action0 retryAction,
                               final Action0 cancelAction,
                               final boolean showRequestError) {
        // If the foreground activity has no error handler, the error waits for the next one.
        IErrorHandler errorHandler = activity != null ? activity.getErrorHandler() : null;
        if (errorHandler != null) {
            errorHandler.reportError(throwable, creationTrace, severity, errorContext,
                    retryAction, cancelAction, showRequestError);
        } else {
            String str = "handleErrors - Pending error with severity: " + severity;
            pendingErrors.enqueue(throwable, creationTrace, severity, errorContext,
                    retryAction, cancelAction, showRequestError);
        }
    }

    @Override // IErrorHandler
    public void reportError(final Throwable throwable, final Exception creationTrace,
                            final IErrorHandler.Severity severity, final Object errorContext,
                            final Action0 retryAction, final Action0 cancelAction,
                            final boolean showRequestError) {
        boolean onMainThread = ViewUtil.isOnMainThread();
        // On the main thread the error goes out at once; from any other thread it is posted, and
        // the activity is looked up only when the posted task runs.
        if (onMainThread) {
            dispatchError(throwable, creationTrace, severity, errorContext, retryAction,
                    cancelAction, showRequestError);
        } else {
            mainHandler.post(() -> dispatchError(throwable, creationTrace, severity, errorContext,
                    retryAction, cancelAction, showRequestError));
        }
    }

    @Override // IErrorHandler
    public boolean isRetryable() {
        // Queued errors are dropped even when no handler is reached. The result is true only when
        // the foreground activity has an error handler, whatever that handler's isRetryable
        // returns.
        pendingErrors.clear();
        if (activity != null) {
            IErrorHandler errorHandler = activity.getErrorHandler();
            if (errorHandler != null) {
                errorHandler.isRetryable();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Static setter used from the callbacks; passing null clears the target, and the argument is
     * returned unchanged.
     */
    public static BaseActivity<?> setForegroundActivity(GlobalErrorHandler handler, BaseActivity<?> activity) {
        handler.activity = activity;
        return activity;
    }
}
