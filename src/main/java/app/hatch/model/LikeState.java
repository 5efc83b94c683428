package app.hatch.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body that likes (true) or unlikes (false) something.
 */
public class LikeState {
    @SerializedName("like")
    public boolean like;

    public LikeState(boolean like) {
        this.like = like;
    }
}
