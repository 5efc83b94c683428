/*
 * A Gson-mapped holder for a single expiry timestamp, with a public field and plain accessors.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.ZonedDateTime;

public class Expiration {

    @SerializedName ("expires")
    public ZonedDateTime expires;

    public Expiration() {
    }

    public ZonedDateTime getExpires() {
        return expires;
    }

    public void setExpires(ZonedDateTime expires) {
        this.expires = expires;
    }
}
