/*
 * Reports whether a throwable, or any cause in its chain, is an InterruptedException.
 */
package app.util;

public class InterruptionUtils {
    public static boolean isInterrupted(Throwable e) {
        if (e instanceof InterruptedException) return true;
        Throwable cause = e.getCause();
        return cause != null && isInterrupted(cause);
    }
}
