/*
 * Immutable holder for an avatar string read from JSON key avatar.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Avatar {

    @SerializedName("avatar")
    public final String avatar;

    public Avatar(String avatar) {
        this.avatar = avatar;
    }
}
