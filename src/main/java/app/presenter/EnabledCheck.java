/*
 * Declares a single query that reports whether the implementer is enabled.
 */
package app.presenter;

public interface EnabledCheck {
    boolean isEnabled();
}
