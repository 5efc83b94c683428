/*
 * Carries the result of starting a Docomo sign-in: the chosen DocomoAuthMethod together with an
 * OAuth URL and a OneTimePassword, either of which may be null as far as this class is concerned.
 * It is an immutable value type whose equals and hashCode cover all three fields, so two
 * initiations with the same method, URL and password compare equal.
 */
package app.auth.docomo;

import java.util.Objects;

import live.hatch.data.authentication.docomo.DocomoAuthMethod;

public class DocomoAuthInitiation {

    public final DocomoAuthMethod method;

    public final String oauthUrl;

    public final OneTimePassword oneTimePassword;

    public DocomoAuthInitiation(
            final DocomoAuthMethod method,
            final String oauthUrl,
            final OneTimePassword oneTimePassword
    ) {
        this.method = method;
        this.oauthUrl = oauthUrl;
        this.oneTimePassword = oneTimePassword;
    }

    public DocomoAuthMethod getMethod() {
        return this.method;
    }

    public String getOauthUrl() {
        return this.oauthUrl;
    }

    public OneTimePassword getOneTimePassword() {
        return this.oneTimePassword;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (DocomoAuthInitiation.class != o.getClass())) {
            return false;
        }
        final DocomoAuthInitiation that = (DocomoAuthInitiation) o;
        // The method is compared with ==, while the URL and password go through Objects.equals,
        // which treats two nulls as equal.
        return (this.method == that.method) &&
                Objects.equals(this.oauthUrl, that.oauthUrl) &&
                    Objects.equals(this.oneTimePassword, that.oneTimePassword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.method, this.oauthUrl, this.oneTimePassword);
    }

    @Override
    public String toString() {
        return "DocomoAuthInitiation{" +
                "method=" + method +
                ", oauthUrl='" + oauthUrl + '\'' +
                ", oneTimePassword=" + oneTimePassword +
                '}';
    }
}
