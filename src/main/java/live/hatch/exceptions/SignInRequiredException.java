package live.hatch.exceptions;

/**
 * The action needs a signed-in user.
 */
public class SignInRequiredException extends Exception {
}
