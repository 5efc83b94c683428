package app.helpshift.sdk;

import java.util.regex.Pattern;

import app.helpshift.sdk.support.util.logging.LogUtils;

/**
 * Class representing the user logging in to helpshift. Use the nested {@link SupportUser.Builder Builder} class to create an object of this class.
 */
public class SupportUser {

    public String identifier;
    public String email;
    public String name;
    public String authToken;

    /**
     * This class is used to create a {@link SupportUser} object with the attributes of the user logging in to helpshift.
     * <br /><br />
     * An user can use either <code>email</code> or <code>identifier</code>, or both to identify themselves.
     */
    public static final class Builder {

        /**
         * The Builder never sets name or authToken, so a built user has them null unless they are
         * assigned directly.
         */
        public String identifier = null;
        public String email = null;
        public String name;
        public String authToken;

        /**
         * Both values are kept only when the identifier and the email are valid together.
         *
         * @param identifier Used to identify the user with an User id or similar key (max of 750 characters, no surrounding whitespace)
         * @param email      Used to identify the user by email (max of 256 characters, no surrounding whitespace)
         */
        public Builder(String identifier, String email) {
            // A null or empty identifier or email counts as valid. A non-empty value must have no
            // surrounding whitespace, so " a" (length 2, trimmed 1) is rejected. The email is
            // checked only when the identifier passed.
            boolean validEmail = false;
            boolean validIdentifier;
            if (identifier != null && identifier.length() != 0) {
                String trimmed = identifier.trim();
                validIdentifier = identifier.length() == trimmed.length() && identifier.length() <= 750;
            } else {
                validIdentifier = true;
            }
            if (validIdentifier) {
                if (email != null && email.length() != 0) {
                    String trimmed = email.trim();
                    if (email.length() == trimmed.length() && email.length() <= 256) {
                        // Compiled on first use and kept in the shared LogUtils field for later
                        // builders.
                        if (LogUtils.emailPattern == null) {
                            // Case-insensitive: 1 to 64 local characters, an optional "+" suffix,
                            // a 1 to 246 character domain, then a dot and a 2 to 8 character
                            // ending, followed by any non-space characters.
                            LogUtils.emailPattern = Pattern.compile("(?i)^[\\p{L}\\p{N}\\p{M}\\p{S}\\p{Po}A-Z0-9._%'-]{1,64}(\\+.*)?@[\\p{L}\\p{M}\\p{N}\\p{S}A-Z0-9'.-]{1,246}\\.[\\p{L}\\p{M}\\p{N}\\p{S}A-Z]{2,8}[^\\s]*$");
                        }
                        validEmail = LogUtils.emailPattern.matcher(email).matches();
                    }
                } else {
                    validEmail = true;
                }
                // On any failure both fields stay null, even the one that was valid.
                if (validEmail) {
                    this.identifier = identifier;
                    this.email = email;
                }
            }
        }

        /**
         * Builds and returns a new user object
         */
        public SupportUser build() {
            return new SupportUser(this);
        }
    }

    // Constructs a SupportUser object from a Builder. Should only be used from {@link Builder#build()}.
    private SupportUser(Builder builder) {
        this.identifier = builder.identifier;
        this.email = builder.email;
        this.name = builder.name;
        this.authToken = builder.authToken;
    }
}
