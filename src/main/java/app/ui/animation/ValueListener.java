/*
 * Callback contract that receives a single boolean on/off value.
 */
package app.ui.animation;

public interface ValueListener {
    void onValueChanged(boolean on);
}
