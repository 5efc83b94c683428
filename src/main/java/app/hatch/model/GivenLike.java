/*
 * Records the points one user gave: an int score under the JSON key points and the giving user
 * under createdBy. It follows the Mergeable contract with no id of its own, and merge always asks
 * for replacement.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import live.hatch.base.DataUpdateResult;

import app.linking.token.UserProfile;
import app.model.Mergeable;

public class GivenLike implements Mergeable<GivenLike> {
    @SerializedName("points")
    public int points;
    @SerializedName("createdBy")
    public UserProfile createdBy;

    public GivenLike() {
        super();
    }

    /**
     * The count is stored in points, although toString still labels the value count.
     */
    public GivenLike(int count, UserProfile user) {
        super();

        this.points = count;
        this.createdBy = user;
    }

    public int getPoints() {
        return points;
    }

    public UserProfile getCreatedBy() {
        return createdBy;
    }

    @Override
    public GivenLike copy() {
        // Shares the same UserProfile instance; only the int is copied by value.
        return new GivenLike(
                points,
                createdBy
        );
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setCreatedBy(UserProfile createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public DataUpdateResult merge(GivenLike other, boolean isWebData) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public String toString() {
        return "GivenLike{" +
                "count=" + points +
                ", userProfile=" + createdBy +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final GivenLike like = (GivenLike) o;

        if (points != like.points) return false;
        return createdBy != null ? createdBy.equals(like.createdBy) : like.createdBy == null;
    }

    @Override
    public int hashCode() {
        // Starts from points and mixes in the user's hash, matching the two fields that equals
        // compares.
        int result = points;
        result = 31 * result + (createdBy != null ? createdBy.hashCode() : 0);
        return result;
    }

    @Override
    public String getId() {
        return null;
    }
}
