package app.activity;

/**
 * Single-method contract; callers invoke refresh to trigger it.
 */
public interface Refreshable {

    void refresh();
}
