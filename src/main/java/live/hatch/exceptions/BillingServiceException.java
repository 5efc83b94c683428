/*
 * Carries a billing response code; it extends Throwable directly, and toString shows only that
 * code, with no message.
 */
package live.hatch.exceptions;

public class BillingServiceException extends Throwable {
    public int responseCode;
    
    public BillingServiceException(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
    
    @Override
    public String toString() {
        return "BillingServiceException{" +
            "responseCode=" + responseCode +
            '}';
    }
}
