package app.model.ranking;

import com.google.gson.annotations.SerializedName;

import app.linking.token.UserProfile;

/**
 * Combines user profile data with a score update.
 */
public class ProfiledScore extends ItemScoreUpdate {

    /**
     * This is read from the "profile" key and stays null when the payload has none.
     */
    @SerializedName("profile")
    public UserProfile profile;

    /**
     * @return user profile for leaderboard entry (can be null!)
     */
    public UserProfile getProfile() {
        return profile;
    }

    /**
     * @param profile updated user profile
     */
    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
