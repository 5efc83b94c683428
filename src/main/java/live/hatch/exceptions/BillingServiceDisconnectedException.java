package live.hatch.exceptions;

/**
 * The connection to the billing service was lost.
 */
public class BillingServiceDisconnectedException extends Exception {
}
