/*
 * Declares a one-method callback that maps a boolean to a boolean.
 */
package app.ui.recycler;

public interface BoolCallback {
    boolean accept(boolean value);
}
