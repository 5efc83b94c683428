package live.hatch.exceptions;

import live.hatch.service.impl.exception.DescribedException;

/**
 * The billing service is not available on this device; shown with its title and description.
 */
public class BillingServiceUnavailableException extends DescribedException {
    public BillingServiceUnavailableException(String title, String description, String customCancelButtonText) {
        super(title, description, customCancelButtonText);
    }
}
