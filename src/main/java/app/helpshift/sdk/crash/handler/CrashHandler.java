package app.helpshift.sdk.crash.handler;

import android.content.Context;
import android.util.Log;

import app.helpshift.sdk.support.util.logging.LogUtils;

/**
 * Logs an uncaught exception thrown from the SDK's own code, then hands every exception to the
 * handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (LogUtils.errorReportingEnabled && Log.getStackTraceString(error).contains("app.helpshift.sdk")) {
            LogUtils.log("Helpshift_Crash", "Uncaught exception in " + thread.getName(), error, null);
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
