package live.hatch.exceptions;

/**
 * The backend refused the credentials (HTTP 403).
 */
public class AuthenticationFailedException extends Exception {
    public AuthenticationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
