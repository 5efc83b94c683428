package live.hatch.exceptions;

/**
 * The group is not in a state that allows the action; retrying does not help.
 */
public class GroupStateException extends RuntimeException {
}
