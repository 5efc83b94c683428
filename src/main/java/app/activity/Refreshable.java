package app.activity;

/**
 * Single-method contract; callers invoke refresh2 to trigger it.
 */
public interface Refreshable {

    void refresh2();
}
