package live.hatch.exceptions;

/**
 * The device has no network connection.
 */
public class NoConnectionException extends Exception {
}
