package live.hatch.exceptions;

/**
 * The session's credentials are missing or no longer valid, so the user must sign in again.
 */
public class AuthenticationException extends RuntimeException {
    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
