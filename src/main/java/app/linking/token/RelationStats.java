/*
 * Six nullable Boolean flags about a relationship, each paired with a "new" flag. Gson fills them
 * by their serialized names, CREATOR and writeToParcel move them through a Parcel in one fixed
 * order, and createCopy clones them. The is... accessors read null as false, while equals and
 * hashCode keep null apart from false.
 */
package app.linking.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * How the signed-in user and another user are related, with "new" marking relations not yet seen.
 */
public class RelationStats implements Parcelable {
    /**
     * A key absent from the JSON leaves its field null.
     */
    @SerializedName("friend")
    public Boolean friend;
    @SerializedName("newFriend")
    public Boolean newFriend;
    @SerializedName("following")
    public Boolean following;
    @SerializedName("newFollowing")
    public Boolean newFollowing;
    @SerializedName("followedBy")
    public Boolean followedBy;
    @SerializedName("newFollowedBy")
    public Boolean newFollowedBy;

    /**
     * Android finds this static field by its name when it unparcels the class.
     */
    public static final Parcelable.Creator<RelationStats> CREATOR = new Parcelable.Creator<RelationStats>() {
        @Override
        public RelationStats createFromParcel(Parcel in) {
            RelationStats result = new RelationStats();
            // Values come back in the order writeToParcel wrote them, from friend to
            // newFollowedBy. If the two orders differed, a value would land in the wrong field.
            result.friend = (Boolean) in.readValue(null);
            result.newFriend = (Boolean) in.readValue(null);
            result.following = (Boolean) in.readValue(null);
            result.newFollowing = (Boolean) in.readValue(null);
            result.followedBy = (Boolean) in.readValue(null);
            result.newFollowedBy = (Boolean) in.readValue(null);
            return result;
        }

        @Override
        public RelationStats[] newArray(int size) {
            return new RelationStats[size];
        }
    };

    public RelationStats() {
    }

    /**
     * Copies all six values; because Boolean is immutable, the copy can be changed without
     * touching this object.
     */
    public RelationStats createCopy() {
        RelationStats copy = new RelationStats();
        copy.friend = friend;
        copy.newFriend = newFriend;
        copy.following = following;
        copy.newFollowing = newFollowing;
        copy.followedBy = followedBy;
        copy.newFollowedBy = newFollowedBy;
        return copy;
    }

    public boolean isFriend() {
        // Null and FALSE both read as false; only an explicit TRUE counts.
        return Boolean.TRUE.equals(friend);
    }

    public boolean isFollowing() {
        return Boolean.TRUE.equals(following);
    }

    public boolean isFollowedBy() {
        return Boolean.TRUE.equals(followedBy);
    }

    public void setFriend(Boolean friend) {
        this.friend = friend;
    }

    public void setNewFriend(Boolean newFriend) {
        this.newFriend = newFriend;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }

    public void setNewFollowing(Boolean newFollowing) {
        this.newFollowing = newFollowing;
    }

    public void setFollowedBy(Boolean followedBy) {
        this.followedBy = followedBy;
    }

    public void setNewFollowedBy(Boolean newFollowedBy) {
        this.newFollowedBy = newFollowedBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this in step with createFromParcel: a field added here must be read there at the
        // same position.
        dest.writeValue(friend);
        dest.writeValue(newFriend);
        dest.writeValue(following);
        dest.writeValue(newFollowing);
        dest.writeValue(followedBy);
        dest.writeValue(newFollowedBy);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance is never equal to a RelationStats.
        if (o == null || getClass() != o.getClass()) return false;
        RelationStats that = (RelationStats) o;
        // Null equals only null, so these objects keep "unknown" apart from "no" even though
        // isFriend reads both as false. Example: friend null against friend FALSE makes two
        // otherwise identical objects unequal.
        return Objects.equals(friend, that.friend)
                && Objects.equals(newFriend, that.newFriend)
                && Objects.equals(following, that.following)
                && Objects.equals(newFollowing, that.newFollowing)
                && Objects.equals(followedBy, that.followedBy)
                && Objects.equals(newFollowedBy, that.newFollowedBy);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields equals compares.
        return Objects.hash(friend, newFriend, following, newFollowing, followedBy, newFollowedBy);
    }
}
