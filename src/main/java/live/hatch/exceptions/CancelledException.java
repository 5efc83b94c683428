package live.hatch.exceptions;

/**
 * The user or the app cancelled the operation.
 */
public class CancelledException extends Exception {
}
