/*
 * Kinds of profile feed entries, matched by Gson on the annotated strings.
 */
package live.hatch.data.profile;

import com.google.gson.annotations.SerializedName;

public enum ProfileFeedType {
    UNKNOWN,

    @SerializedName("JOINED_HATCH")
    JOINED_HATCH,

    @SerializedName("PLAYED_GAME_FIRST")
    PLAYED_GAME_FIRST,

    @SerializedName("PLAYED_GAME_LAST")
    PLAYED_GAME_LAST,

    @SerializedName("PLAYED_GAME")
    PLAYED_GAME,

    @SerializedName("LIKED_ITEM")
    LIKED_ITEM,

    @SerializedName("BECAME_FRIENDS")
    BECAME_FRIENDS
}
