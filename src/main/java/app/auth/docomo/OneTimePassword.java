/*
 * Immutable pair of a passcode and a username, with value equality over both fields so that equal
 * pairs hash alike; DocomoAuthInitiation includes it in its own equals and hashCode.
 */
package app.auth.docomo;

import java.util.Objects;

public class OneTimePassword {

    public final String passcode;
    public final String username;

    public OneTimePassword(
            final String passcode,
            final String username
    ) {
        this.passcode = passcode;
        this.username = username;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (OneTimePassword.class != o.getClass())) {
            return false;
        }
        final OneTimePassword that = (OneTimePassword) o;
        // Objects.equals lets either field be null; two passwords with null passcodes and equal
        // usernames are equal.
        return Objects.equals(this.passcode, that.passcode) &&
                Objects.equals(this.username, that.username);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.passcode, this.username);
    }

    @Override
    public String toString() {
        return "OneTimePassword{" +
                "passcode='" + passcode + '\'' +
                ", username='" + username + '\'' +
                '}';
    }
}
