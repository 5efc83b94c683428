package live.hatch.base;

/**
 * Update outcomes ranked by priority, with REPLACE_ORIGINAL highest.
 */
public enum DataUpdateResult {
    REPLACE_ORIGINAL(2),
    NO_DATA_REMAINS(0),

    SOME_DATA_REMAINS(1);

    public final int priority;

    DataUpdateResult(int priority) {
        this.priority = priority;
    }

    public static DataUpdateResult getStronger(DataUpdateResult r1, DataUpdateResult r2) {
        // Ties return r1. For example, NO_DATA_REMAINS (0) against SOME_DATA_REMAINS (1) gives
        // SOME_DATA_REMAINS. A null argument throws NullPointerException.
        return (r1.priority < r2.priority) ? r2 : r1;
    }

    public int getPriority() {
        return priority;
    }
}
