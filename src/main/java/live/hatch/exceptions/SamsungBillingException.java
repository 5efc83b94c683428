package live.hatch.exceptions;

import live.hatch.service.impl.exception.DescribedException;

/**
 * A Samsung in-app purchase error, shown to the user with its title and description.
 */
public class SamsungBillingException extends DescribedException {
    public SamsungBillingException(String title, String description) {
        super(title, description, null);
    }
}
