package live.hatch.exceptions;

/**
 * No ad is available to show.
 */
public class NoAdException extends Exception {
}
