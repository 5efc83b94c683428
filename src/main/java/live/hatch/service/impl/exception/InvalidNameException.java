package live.hatch.service.impl.exception;

/**
 * The name entered is not allowed; shown with its title and description.
 */
public class InvalidNameException extends DescribedException {
    public InvalidNameException(String title, String description, String customCancelButtonText) {
        super(title, description, customCancelButtonText);
    }
}
