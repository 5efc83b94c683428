package app.support.core.events.setup;

/**
 * A screen waiting for the support user's setup.
 */
public interface SetupListener {
}
