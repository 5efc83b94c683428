package live.hatch.exceptions;

/**
 * No installed app can take the share.
 */
public class NoAppToShareException extends RuntimeException {
    public NoAppToShareException(String message, Throwable cause) {
        super(message, cause);
    }
}
