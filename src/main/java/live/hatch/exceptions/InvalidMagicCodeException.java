package live.hatch.exceptions;

/**
 * A magic sign-in code is invalid or expired.
 */
public class InvalidMagicCodeException extends Exception {
}
