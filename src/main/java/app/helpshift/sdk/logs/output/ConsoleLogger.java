package app.helpshift.sdk.logs.output;

import android.util.Log;

/**
 * Writes the SDK's log lines to the Android log.
 */
public class ConsoleLogger {

    public void log(int level, String tag, String message, Throwable error) {
        Log.println(level, tag, error == null ? message : message + "\n" + Log.getStackTraceString(error));
    }
}
