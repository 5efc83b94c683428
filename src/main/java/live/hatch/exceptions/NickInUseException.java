package live.hatch.exceptions;

/**
 * The nick is taken by another user.
 */
public class NickInUseException extends Exception {
}
