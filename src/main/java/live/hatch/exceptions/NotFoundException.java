package live.hatch.exceptions;

import live.hatch.service.impl.exception.DescribedException;

/**
 * What was looked up does not exist; shown with its title and description.
 */
public class NotFoundException extends DescribedException {
    public NotFoundException(String title, String description, String customCancelButtonText) {
        super(title, description, customCancelButtonText);
    }
}
