/*
 * Immutable wrapper that Gson writes as an object with a single "profileId" key.
 */
package app.session.request;

import com.google.gson.annotations.SerializedName;

public class ProfileId {

    @SerializedName("profileId")
    public final String profileId;

    public ProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }
}
