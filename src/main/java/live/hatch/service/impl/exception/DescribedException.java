/*
 * Checked exception that carries a dialog-style title, description and cancel-button label, all
 * stored as given with no null checks. The superclass gets no message, so getMessage() returns
 * null and callers must read these fields instead.
 */
package live.hatch.service.impl.exception;

public class DescribedException extends Exception {
    public final String title;
    public final String description;
    public final String customCancelButtonText;

    public DescribedException(String title, String description, String customCancelButtonText) {
        this.title = title;
        this.description = description;
        this.customCancelButtonText = customCancelButtonText;
    }

    public String getCustomCancelButtonText() {
        return customCancelButtonText;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
