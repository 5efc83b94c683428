package live.hatch.exceptions;

/**
 * A service failed to start; the message names the step.
 */
public class InitException extends Exception {
    public InitException(String message) {
        super(message);
    }
}
