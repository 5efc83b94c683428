package live.hatch.exceptions;

/**
 * The joined group has already started its game.
 */
public class JoinedGroupInGameException extends GroupStateException {
}
