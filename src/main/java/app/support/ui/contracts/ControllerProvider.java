package app.support.ui.contracts;

/**
 * A support screen that owns a flow controller.
 */
public interface ControllerProvider {

    ControllerState getController();
}
