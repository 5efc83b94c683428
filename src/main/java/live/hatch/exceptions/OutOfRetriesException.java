package live.hatch.exceptions;

/**
 * A job failed on every attempt it was allowed.
 */
public class OutOfRetriesException extends Exception {
}
