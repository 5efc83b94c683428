/*
 * Holds an access token read from JSON key token, with value equality on that string.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class AccessToken {

    @SerializedName("token")
    public String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && AccessToken.class == o.getClass()) {
            AccessToken that = (AccessToken) o;
            return this.token != null ? this.token.equals(that.token) : that.token == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.token != null ? this.token.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AccessToken{token=\'" + this.token + '\'' + '}';
    }
}
