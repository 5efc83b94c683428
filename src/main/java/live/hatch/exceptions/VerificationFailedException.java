package live.hatch.exceptions;

/**
 * Verifying the user (such as a phone number) failed.
 */
public class VerificationFailedException extends Exception {
    public VerificationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
