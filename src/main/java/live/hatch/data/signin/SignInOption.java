/*
 * Immutable description of one sign-in choice: its Type, a label and the AuthCustomization details
 * passed in at construction.
 */
package live.hatch.data.signin;

import app.auth.AuthCustomization;

public class SignInOption {
    public final Type type;

    public final String label;

    /**
     * All three fields are final and set once in the constructor, with no null checks.
     */
    public final AuthCustomization details;

    public SignInOption(Type type, String label, AuthCustomization details) {
        this.type = type;
        this.label = label;
        this.details = details;
    }

    public AuthCustomization getDetails() {
        return this.details;
    }

    public String getLabel() {
        return this.label;
    }

    public Type getType() {
        return this.type;
    }

    public enum Type {
        GENERIC, DOCOMO, SAMSUNG, ANONYMOUS, GOOGLE, AMAZON, BUNDLE_VODAFONE, BUNDLE_SPRINT, SEPARATOR, OTHER
    }
}
