/*
 * Single setter that switches the implementing component on or off.
 */
package app.presenter;

public interface EnabledControl {

    void setEnabled(boolean enabled);
}
