package app.sdk;

/**
 * The installed support SDK, as the screens hold it.
 */
public interface Core {
}
