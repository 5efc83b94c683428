package live.hatch.exceptions;

/**
 * The operation needs a signed-in session and there is none.
 */
public class NotSignedInException extends Exception {
    public NotSignedInException(String message) {
        super(message);
    }

    public NotSignedInException(String message, Throwable cause) {
        super(message, cause);
    }
}
