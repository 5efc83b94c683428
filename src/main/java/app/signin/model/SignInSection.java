package app.signin.model;

import java.util.List;

import live.hatch.data.signin.SignInOption;

/**
 * A group of sign-in options under a label; a null label shows no header.
 */
public class SignInSection {
    public final String label;
    public final List<SignInOption> options;

    public SignInSection(String label, List<SignInOption> options) {
        this.label = label;
        this.options = options;
    }

    public String getLabel() {
        return label;
    }

    public List<SignInOption> getOptions() {
        return options;
    }
}
