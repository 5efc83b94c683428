package app.support.ui.contracts;

/**
 * The controller of a support flow, as its host hands it on.
 */
public interface ControllerState {
}
