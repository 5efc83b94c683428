package live.hatch.exceptions;

/**
 * The user is not a member of the group.
 */
public class NotInGroupException extends GroupStateException {
}
