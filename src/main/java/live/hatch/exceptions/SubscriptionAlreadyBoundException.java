package live.hatch.exceptions;

import live.hatch.service.impl.exception.DescribedException;

/**
 * The subscription is tied to another account; shown with its title and description.
 */
public class SubscriptionAlreadyBoundException extends DescribedException {
    public SubscriptionAlreadyBoundException(String title, String description, String customCancelButtonText) {
        super(title, description, customCancelButtonText);
    }
}
