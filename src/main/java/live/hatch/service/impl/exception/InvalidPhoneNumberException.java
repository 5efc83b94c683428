package live.hatch.service.impl.exception;

/**
 * The phone number entered is not valid; shown with its title, description and edit button label.
 */
public class InvalidPhoneNumberException extends DescribedException {
    public InvalidPhoneNumberException(String title, String description, String customCancelButtonText) {
        super(title, description, customCancelButtonText);
    }
}
