/*
 * Kind of target a profile feed entry points at: a profile or an item.
 */
package live.hatch.data.profile;

import com.google.gson.annotations.SerializedName;

public enum ProfileFeedTargetType {
    @SerializedName("PROFILE")
    PROFILE,

    @SerializedName("ITEM")
    ITEM
}
