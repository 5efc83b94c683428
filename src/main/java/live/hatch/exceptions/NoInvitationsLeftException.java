package live.hatch.exceptions;

/**
 * The user has no invitations left (the backend answers 403).
 */
public class NoInvitationsLeftException extends Exception {
}
