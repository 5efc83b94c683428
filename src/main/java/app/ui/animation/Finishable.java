/*
 * Single-method contract for objects that report whether they have finished.
 */
package app.ui.animation;

public interface Finishable {
    boolean isFinished();
}
