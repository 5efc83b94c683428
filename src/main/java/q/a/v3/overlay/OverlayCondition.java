/*
 * Declares a one-method check that reports whether some condition currently holds.
 */
package q.a.v3.overlay;

public interface OverlayCondition {
    boolean isActive();
}
