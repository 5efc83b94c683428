package live.hatch.exceptions;

/**
 * A game session could not be started or was lost.
 */
public class SessionFailedException extends Exception {
    public SessionFailedException() {
    }

    public SessionFailedException(Throwable cause) {
        super(cause);
    }
}
