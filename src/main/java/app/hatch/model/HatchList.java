/*
 * Wraps the list of posts that Gson reads from "hatches" and takes part in merging as a Mergeable
 * whose merge always keeps the incoming data. Equality and hash follow the list alone.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.hatch.base.DataUpdateResult;

import app.model.Mergeable;

/**
 * A list of posts. It has no id of its own, so getId returns null.
 */
public class HatchList implements Mergeable<HatchList> {
    @SerializedName("hatches")
    public List<Post> hatches;

    public HatchList(List<Post> hatches) {
        this.hatches = hatches;
    }

    public List<Post> getHatches() {
        return hatches;
    }

    public void setHatches(List<Post> hatches) {
        this.hatches = hatches;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public HatchList copy() {
        // The copy gets a new list holding the same Post objects, so changing one list's order or
        // size leaves the other intact; a null list stays null.
        return new HatchList(hatches == null ? null : new ArrayList<>(hatches));
    }

    @Override
    public DataUpdateResult merge(HatchList other, boolean isWebData) {
        // Both arguments are ignored, so any merge replaces the original.
        return DataUpdateResult.REPLACE_ORIGINAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares element by element in order, so the same posts in a different order are not
        // equal.
        return Objects.equals(hatches, ((HatchList) o).hatches);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(hatches);
    }
}
