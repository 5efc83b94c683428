/*
 * Gson-mapped friend request that carries a request id (JSON key "_id") and the sender's profile,
 * plus a local answered flag that transient keeps out of JSON. isSameRequest matches by id alone,
 * while equals and hashCode also weigh profile and answered.
 */
package app.linking.token;

import com.google.gson.annotations.SerializedName;

/**
 * A simple wrapper object for a friend request.
 */
public class FriendRequest {

    @SerializedName("_id")
    public String id;
    @SerializedName("profile")
    public UserProfile profile;

    /**
     * Whether the request has been answered; not serialized.
     */
    public transient boolean answered = false;

    public FriendRequest() {
    }

    public FriendRequest(String id, UserProfile profile) {
        this.id = id;
        this.profile = profile;
    }

    /**
     * Compares ids only and returns false when the first id is null, even if both ids are null.
     * Example: two requests with id "a" but different answered flags match here yet are unequal
     * under equals.
     */
    public static boolean isSameRequest(FriendRequest one, FriendRequest another) {
        return one.getId() != null && one.getId().equals(another.getId());
    }

    public String getId() {
        return id;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FriendRequest.class != o.getClass()) return false;

        FriendRequest that = (FriendRequest) o;

        // Answered takes part in equality, so marking one copy as answered makes it differ from an
        // otherwise identical copy.
        if (answered != that.answered) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return profile != null ? profile.equals(that.profile) : that.profile == null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal requests hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        result = 31 * result + (answered ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FriendRequest{" +
                "id='" + id + '\'' +
                ", profile=" + profile +
                ", answered=" + answered +
                '}';
    }
}
