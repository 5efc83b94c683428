package live.hatch.exceptions;

/**
 * The group has no free place.
 */
public class GroupFullException extends GroupStateException {
}
