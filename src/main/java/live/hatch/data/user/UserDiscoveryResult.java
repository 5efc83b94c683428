/*
 * A user found through discovery, read by Gson with the user id, a Rationale, the profile and
 * rationale data. As a Mergeable it reports userId as its id, always answers REPLACE_ORIGINAL on
 * merge, and copies itself field by field. equals and hashCode both cover all four fields
 * null-safely, so they stay consistent with each other.
 */
package live.hatch.data.user;

import com.google.gson.annotations.SerializedName;

import live.hatch.base.DataUpdateResult;

import app.linking.token.ProfileSummary;
import app.linking.token.UserProfile;
import app.model.Mergeable;

public class UserDiscoveryResult implements Mergeable<UserDiscoveryResult> {

    /**
     * Reason attached to the result; Gson reads FRIEND_OF_FRIEND and TOP_POSTER from the
     * "rationale" key.
     */
    public enum Rationale {
        @SerializedName("FRIEND_OF_FRIEND")
        FRIEND_OF_FRIEND,

        @SerializedName("TOP_POSTER")
        TOP_POSTER
    }

    @SerializedName("_id")
    public String userId;

    @SerializedName("rationale")
    public Rationale rationale;

    @SerializedName("profile")
    public UserProfile profile;

    @SerializedName("rationaleData")
    public ProfileSummary rationaleData;

    public UserDiscoveryResult() {
    }

    /**
     * userId serves as the id that the Mergeable interface requires.
     */
    @Override
    public String getId() {
        return this.userId;
    }

    public Rationale getRationale() {
        return this.rationale;
    }

    public UserProfile getProfile() {
        return this.profile;
    }

    public ProfileSummary getRationaleData() {
        return this.rationaleData;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRationale(Rationale rationale) {
        this.rationale = rationale;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setRationaleData(ProfileSummary rationaleData) {
        this.rationaleData = rationaleData;
    }

    @Override
    public DataUpdateResult merge(UserDiscoveryResult mergerData, boolean isFresherData) {
        // Both arguments are ignored, so every merge answers REPLACE_ORIGINAL whatever the
        // freshness flag.
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public UserDiscoveryResult copy() {
        // A shallow copy: the new result shares the same UserProfile and ProfileSummary objects,
        // so changing them through the copy also changes this one.
        return new UserDiscoveryResult(userId, rationale, profile, rationaleData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UserDiscoveryResult.class != o.getClass()) return false;

        UserDiscoveryResult that = (UserDiscoveryResult) o;

        //noinspection SimplifiableIfStatement
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (rationale != that.rationale) return false;
        //noinspection SimplifiableIfStatement
        if (profile != null ? !profile.equals(that.profile) : that.profile != null) return false;
        return rationaleData != null ? rationaleData.equals(that.rationaleData) : that.rationaleData == null;

    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31 and null counts as 0. Example: with only
        // rationale set, result becomes h, then 31h, then 961h, where h is rationale's hash.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (rationale != null ? rationale.hashCode() : 0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        result = 31 * result + (rationaleData != null ? rationaleData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserDiscoveryResult{" +
                "id='" + userId + '\'' +
                ", rationale=" + rationale +
                ", profile=" + profile +
                ", rationaleData=" + rationaleData +
                '}';
    }

    /**
     * Assigns the four references as given, with no copying or null checks; copy builds its result
     * through this constructor.
     */
    public UserDiscoveryResult(String userId, Rationale rationale, UserProfile profile, ProfileSummary rationaleData) {
        this.userId = userId;
        this.rationale = rationale;
        this.profile = profile;
        this.rationaleData = rationaleData;
    }
}
