package live.hatch.exceptions;

/**
 * The account cannot be used for premium play.
 */
public class PremiumUnavailableException extends RuntimeException {
}
