package app.model.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.user.RelationshipStatus;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

import app.linking.token.UserProfile;

/**
 * Score entry of a ranking, optionally linked to a user profile.
 */
public class RankScore implements Parcelable {

    @SerializedName("_id")
    public String id;

    @SerializedName("rank")
    public int rank;

    @SerializedName("score")
    public double score;

    /**
     * Optional progress value.
     */
    @SerializedName("progress")
    public Float progress;

    @SerializedName("item")
    public String itemId;

    /**
     * Linked account that contains any user information.
     */
    @SerializedName("profile")
    public UserProfile profile;

    @SerializedName("updatedAt")
    public ZonedDateTime lastUpdateTime;

    /**
     * Competition event identifier.
     */
    @SerializedName("competitionEvent")
    public String competitionId;

    /**
     * Empty constructor.
     */
    @SuppressWarnings("unused")
    public RankScore() {
    }

    /**
     * Creates a score without id, rank, score, progress and update time.
     *
     * @param profile account that performed the action
     * @param itemId  catalog identifier
     * @param competitionId identifier for the leaderboard
     * @return instance with profile data
     */
    public static RankScore create(UserProfile profile, String itemId, String competitionId) {
        // Rank and score are 0, and progress, id and update time are null, until the fields are
        // filled in.
        return new RankScore(null, 0, 0, null, itemId, profile, null, competitionId);
    }

    /**
     * Checks if both ranks have the same ID.
     *
     * @param first  item
     * @param second item
     * @return true if both items have the same ID
     */
    public static boolean hasSameId(RankScore first, RankScore second) {
        // If the first id is null the result is false, so two scores without ids never count as
        // the same. Both arguments must be non-null.
        return first.getId() != null && first.getId().equals(second.getId());
    }

    /**
     * Only the update time is set; every other field keeps its default value.
     */
    public RankScore(ZonedDateTime lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * id, lastUpdateTime and competitionId remain null with this constructor.
     */
    public RankScore(int rank, double score, Float progress, String itemId, UserProfile profile) {
        this.rank = rank;
        this.score = score;
        this.progress = progress;
        this.itemId = itemId;
        this.profile = profile;
    }

    public RankScore(String id, int rank, double score, Float progress, String itemId, UserProfile profile, ZonedDateTime lastUpdateTime, String competitionId) {
        this.id = id;
        this.rank = rank;
        this.score = score;
        this.progress = progress;
        this.itemId = itemId;
        this.profile = profile;
        this.lastUpdateTime = lastUpdateTime;
        this.competitionId = competitionId;
    }

    /**
     * Copy the current data, including a copy of the profile.
     *
     * @return identical score object
     */
    public RankScore copy() {
        // The profile is copied separately so that edits to the copy's profile never reach this
        // instance.
        UserProfile profileCopy = null;

        if (this.profile != null) {
            profileCopy = this.profile.copy();
        }

        return new RankScore(this.id, this.rank, this.score, this.progress, this.itemId, profileCopy, this.lastUpdateTime, this.competitionId);
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RankScore.class != o.getClass()) return false;
        RankScore that = (RankScore) o;
        // All eight fields are compared. Because ZonedDateTime equality includes the zone, the
        // same instant in two zones is not equal.
        return rank == that.rank &&
                score == that.score &&
                Objects.equals(id, that.id) &&
                Objects.equals(progress, that.progress) &&
                Objects.equals(itemId, that.itemId) &&
                Objects.equals(profile, that.profile) &&
                Objects.equals(lastUpdateTime, that.lastUpdateTime) &&
                Objects.equals(competitionId, that.competitionId);
    }

    public String getItemId() {
        return itemId;
    }

    public ZonedDateTime getLastUpdateTime() {
        return lastUpdateTime;
    }

    public UserProfile getProfile() {
        return profile;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, rank, score, progress, itemId, profile, lastUpdateTime, competitionId);
    }

    public String getProfileId() {
        // A missing profile yields a null id instead of throwing.
        return this.profile == null ? null : this.profile.getId();
    }

    public Float getProgress() {
        return progress;
    }

    public int getRank() {
        return rank;
    }

    public double getScore() {
        return score;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLastUpdateTime(ZonedDateTime lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String toString() {
        return new StringBuilder("RankScore{id='")
                .append(id)
                .append('\'')
                .append(", rank=")
                .append(rank)
                .append(", score=")
                .append(score)
                .append(", progress=")
                .append(progress)
                .append(", itemId='")
                .append(itemId)
                .append('\'')
                .append(", profile=")
                .append(profile)
                .append(", lastUpdateTime=")
                .append(lastUpdateTime)
                .append(", competitionId='")
                .append(competitionId)
                .append('\'')
                .append('}')
                .toString();
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in RankScore(Parcel) exactly: id, rank, score,
     * progress marker and value, itemId, profile, epoch seconds, competitionId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.rank);
        dest.writeDouble(this.score);

        // Parcel has no nullable float, so a marker byte comes first. A 0 means null and no float
        // follows.
        if (progress == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeFloat(this.progress);
        }

        dest.writeString(this.itemId);
        // writeParcelable accepts a null profile, and readParcelable gives the null back.
        dest.writeParcelable(this.profile, flags);
        // Only whole epoch seconds are stored, and 0 stands for a missing time.
        dest.writeLong(this.lastUpdateTime == null ? 0 : this.lastUpdateTime.toEpochSecond());
        dest.writeString(this.competitionId);
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Convenience method for fluently returning a score copy with an updated profile.
     *
     * @param profile new profile to add to the Rank model
     * @return updated rank
     */
    public RankScore withProfile(UserProfile profile) {
        // The result is a copy, so this instance keeps its own profile.
        final RankScore score = copy();
        score.setProfile(profile);
        return score;
    }

    /**
     * @return copy of the current score with an updated relationship status
     * (or this instance if there is no profile)
     */
    public RankScore withRelationshipStatus(RelationshipStatus status) {
        // Without a profile there is nothing to update, so the same instance is returned, not a
        // copy.
        if (this.profile == null) {
            return this;
        }
        final RankScore score = copy();
        // This changes the profile copy made by copy(), so the original profile keeps its status.
        score.profile.setRelationshipStatus(status);
        return score;
    }

    public RankScore(Parcel in) {
        this.id = in.readString();
        this.rank = in.readInt();
        this.score = in.readDouble();

        // The marker byte written by writeToParcel decides whether a float follows.
        byte progressNull = in.readByte();
        if (progressNull == 0) {
            this.progress = null;
        } else {
            this.progress = in.readFloat();
        }

        this.itemId = in.readString();
        // The UserProfile class loader is passed so that the nested Parcelable can be rebuilt.
        this.profile = in.readParcelable(UserProfile.class.getClassLoader());

        // epoch seconds, 0 means no update time
        long lastUpdateTimeSeconds = in.readLong();
        // The time is rebuilt as UTC, then moved to the device's zone. For example, 1,000,000
        // seconds gives 1970-01-12T13:46:40Z, shown in the local zone. Sub-second parts are not
        // restored.
        this.lastUpdateTime = lastUpdateTimeSeconds != 0 ? ZonedDateTime.of(LocalDateTime.ofEpochSecond(lastUpdateTimeSeconds, 0, ZoneOffset.UTC), ZoneOffset.UTC).withZoneSameInstant(ZoneId.systemDefault()) : null;

        this.competitionId = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild scores and arrays when unparcelling.
     */
    public static final Creator<RankScore> CREATOR = new Creator<RankScore>() {
        @Override
        public RankScore createFromParcel(Parcel source) {
            return new RankScore(source);
        }

        @Override
        public RankScore[] newArray(int size) {
            return new RankScore[size];
        }
    };
}
