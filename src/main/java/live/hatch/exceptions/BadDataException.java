package live.hatch.exceptions;

/**
 * The backend refused a value for the characters in it.
 */
public class BadDataException extends Exception {
}
