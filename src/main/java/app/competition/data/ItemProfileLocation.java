/*
 * Pairs an item id with an optional profile id, both final and mapped by Gson. The static
 * factories build instances, and empty() returns the one shared EMPTY whose fields are both null.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

public class ItemProfileLocation {
    public static final ItemProfileLocation EMPTY = new ItemProfileLocation(null, null);

    @SerializedName("itemId") public final String itemId;
    @SerializedName("profileId") public final String profileId;

    public ItemProfileLocation(final String itemId, final String profileId) {
        this.itemId = itemId;
        this.profileId = profileId;
    }

    public static ItemProfileLocation empty() {
        return EMPTY;
    }

    /**
     * Leaves profileId null, locating the item alone.
     */
    public static ItemProfileLocation forItem(final String itemId) {
        return of(itemId, null);
    }

    public static ItemProfileLocation of(final String itemId, final String profileId) {
        return new ItemProfileLocation(itemId, profileId);
    }
}
