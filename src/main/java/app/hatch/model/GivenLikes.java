/*
 * Wraps the list of GivenLike entries that Gson reads from the JSON key points. copy() gives the
 * copy its own list but shares each GivenLike. merge always asks for replacement, and getId is
 * null.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import live.hatch.base.DataUpdateResult;

import app.model.Mergeable;

public class GivenLikes implements Mergeable<GivenLikes> {
    @SerializedName("points")
    public List<GivenLike> points;

    public GivenLikes() {
        super();
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public GivenLikes(List<GivenLike> givenLikeList) {
        super();

        this.points = givenLikeList;
    }

    public List<GivenLike> getPoints() {
        return points;
    }

    @Override
    public GivenLikes copy() {
        // A null list is kept as null instead of becoming an empty list.
        return new GivenLikes(
                points == null ? null : new ArrayList<>(points)
        );
    }

    public void setPoints(List<GivenLike> points) {
        this.points = points;
    }

    @Override
    public DataUpdateResult merge(GivenLikes other, boolean isWebData) {
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public String toString() {
        return "GivenLikes{" +
                "likes=" + points +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final GivenLikes givenLike = (GivenLikes) o;

        return points != null ? points.equals(givenLike.points) : givenLike.points == null;
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, while an empty list hashes to 1 by the List contract, so the
        // two differ here as in equals.
        return points != null ? points.hashCode() : 0;
    }

    @Override
    public String getId() {
        return null;
    }
}
