/*
 * In-memory log with a minimum level, a maximum age and an open flag. add drops a line unless the
 * store is open, configure has turned logging or error reporting on, and the level is at least the
 * set level. Before storing a line, it prunes entries older than the timeout.
 */
package app.helpshift.sdk.logs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's log: keeps the lines logged at or above its level while it is open and logging is
 * on, dropping lines older than its timeout (0 keeps them all).
 */
public class LogStore {

    /**
     * The bit in flags that open() sets; getFlags(FLAG_OPEN) is non-zero once the store is open.
     */
    public static final int FLAG_OPEN = 16;

    public final String name;
    public final String version;
    private int level;
    private long timeout;
    private boolean loggingEnabled;
    private int flags;
    /**
     * Each entry is {Long time in milliseconds, "tag: message"}.
     */
    private final List<Object[]> lines = new ArrayList<>();

    LogStore(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void configure(boolean enableLogging, boolean reportErrors) {
        this.loggingEnabled = enableLogging || reportErrors;
    }

    public synchronized int getFlags(int mask) {
        return flags & mask;
    }

    public synchronized void open() {
        flags |= FLAG_OPEN;
    }

    public synchronized void add(int level, String tag, String message) {
        // The level starts at 0 and loggingEnabled at false, so nothing is kept until configure
        // enables logging and open() has been called.
        if ((flags & FLAG_OPEN) == 0 || !loggingEnabled || level < this.level) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with a timeout of 5000 and now at 20000, a line stamped 14000 is 6000 old and
        // is removed, while one stamped 16000 stays. A timeout of 0 or less keeps every line.
        if (timeout > 0) {
            for (Iterator<Object[]> it = lines.iterator(); it.hasNext(); ) {
                if (now - (Long) it.next()[0] > timeout) {
                    it.remove();
                }
            }
        }
        lines.add(new Object[]{now, tag + ": " + message});
    }
}
