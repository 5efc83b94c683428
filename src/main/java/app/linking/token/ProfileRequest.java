/*
 * Request body that carries one profile id, serialized under the JSON key "profile".
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

public class ProfileRequest {

    @SerializedName("profile")
    public final String profileId;

    public ProfileRequest(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }
}
