package live.hatch.exceptions;

/**
 * The joined group no longer exists.
 */
public class JoinedGroupNotExistsException extends GroupStateException {
}
