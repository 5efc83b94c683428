package app.helpshift.sdk.support.util.logging;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.regex.Pattern;

import app.helpshift.sdk.logs.LogStore;
import app.helpshift.sdk.logs.output.ConsoleLogger;

/**
 * The SDK's logging: lines go to the console logger and the log store once install has set them.
 */
public final class LogUtils {

    public static Pattern emailPattern;
    public static LogStore logStore;
    public static ConsoleLogger logger;
    public static boolean errorReportingEnabled;

    public static void log(String tag, String message, Throwable error, Object extras) {
        write(Log.DEBUG, tag, message, error);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    private static void write(int level, String tag, String message, Throwable error) {
        if (logger != null) {
            logger.log(level, tag, message, error);
        }
        if (logStore != null) {
            logStore.add(level, tag, message);
        }
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
