/*
 * Six nullable Boolean choices that move three ways: Gson maps them by their serialized names,
 * CREATOR and writeToParcel carry them through a Parcel, and copy() makes a separate instance.
 * Parcel values are read back by position, so writeToParcel and createFromParcel must keep the
 * same field order. equals and hashCode compare all six fields and treat null as a value of its
 * own, so two instances with nothing set are equal.
 */
package app.linking.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The user's privacy and notification choices; null where the user has made none.
 */
public class NotificationSettings implements Parcelable {
    /**
     * These strings are the JSON keys. Renaming the Java field leaves the JSON unchanged, but
     * changing a string here changes the key.
     */
    @SerializedName("privateProfile")
    public Boolean privateProfile;
    @SerializedName("likes")
    public Boolean likes;
    @SerializedName("comments")
    public Boolean comments;
    @SerializedName("followers")
    public Boolean followers;
    @SerializedName("marketing")
    public Boolean marketing;
    @SerializedName("leaderboards")
    public Boolean leaderboards;

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {
        @Override
        public NotificationSettings createFromParcel(Parcel in) {
            NotificationSettings result = new NotificationSettings();
            // Each readValue returns the next value written, so these lines follow the
            // writeToParcel order: privateProfile, likes, comments, followers, marketing,
            // leaderboards. A null that was written comes back as null.
            result.privateProfile = (Boolean) in.readValue(null);
            result.likes = (Boolean) in.readValue(null);
            result.comments = (Boolean) in.readValue(null);
            result.followers = (Boolean) in.readValue(null);
            result.marketing = (Boolean) in.readValue(null);
            result.leaderboards = (Boolean) in.readValue(null);
            return result;
        }

        @Override
        public NotificationSettings[] newArray(int size) {
            // The new array is filled with nulls.
            return new NotificationSettings[size];
        }
    };

    /**
     * Every field starts null, meaning no choice made; the CREATOR builds its result from this
     * constructor.
     */
    public NotificationSettings() {
    }

    /**
     * A field-by-field copy. Boolean values are immutable, so setting a field on the copy leaves
     * the original unchanged.
     */
    public NotificationSettings copy() {
        NotificationSettings copy = new NotificationSettings();
        copy.privateProfile = privateProfile;
        copy.likes = likes;
        copy.comments = comments;
        copy.followers = followers;
        copy.marketing = marketing;
        copy.leaderboards = leaderboards;
        return copy;
    }

    public Boolean getPrivateProfile() {
        return privateProfile;
    }

    public void setPrivateProfile(Boolean privateProfile) {
        this.privateProfile = privateProfile;
    }

    public Boolean getLikes() {
        return likes;
    }

    public void setLikes(Boolean likes) {
        this.likes = likes;
    }

    public Boolean getComments() {
        return comments;
    }

    public void setComments(Boolean comments) {
        this.comments = comments;
    }

    public Boolean getFollowers() {
        return followers;
    }

    public void setFollowers(Boolean followers) {
        this.followers = followers;
    }

    public Boolean getMarketing() {
        return marketing;
    }

    public void setMarketing(Boolean marketing) {
        this.marketing = marketing;
    }

    public Boolean getLeaderboards() {
        return leaderboards;
    }

    public void setLeaderboards(Boolean leaderboards) {
        this.leaderboards = leaderboards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records each value's type with it, which is what lets a null survive the
        // round trip.
        dest.writeValue(privateProfile);
        dest.writeValue(likes);
        dest.writeValue(comments);
        dest.writeValue(followers);
        dest.writeValue(marketing);
        dest.writeValue(leaderboards);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so an instance of a subclass never equals one of this class.
        if (o == null || getClass() != o.getClass()) return false;
        NotificationSettings that = (NotificationSettings) o;
        return Objects.equals(privateProfile, that.privateProfile)
                && Objects.equals(likes, that.likes)
                && Objects.equals(comments, that.comments)
                && Objects.equals(followers, that.followers)
                && Objects.equals(marketing, that.marketing)
                && Objects.equals(leaderboards, that.leaderboards);
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects hash alike.
        return Objects.hash(privateProfile, likes, comments, followers, marketing, leaderboards);
    }
}
