/*
 * A request body that holds one profile id, serialized by Gson under the key "profile". It is
 * immutable and compares by that id alone.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PromoteToLeaderRequest {

    /**
     * Gson still writes final fields when serializing; the Java name profileId maps to the JSON
     * key profile.
     */
    @SerializedName("profile")
    public final String profileId;

    public PromoteToLeaderRequest(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PromoteToLeaderRequest that = (PromoteToLeaderRequest) o;
        return Objects.equals(profileId, that.profileId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(profileId);
    }

    @Override
    public String toString() {
        // The output labels the field profileId, while JSON uses the key profile.
        return "PromoteToLeaderRequest{" +
                "profileId='" + profileId + '\'' +
                '}';
    }
}
