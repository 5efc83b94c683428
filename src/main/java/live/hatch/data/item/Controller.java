/*
 * Lists three controller kinds, each mapped by Gson to its uppercase JSON name.
 */
package live.hatch.data.item;

import com.google.gson.annotations.SerializedName;

public enum Controller {

    @SerializedName("PHONE")
    PHONE,
    @SerializedName("TV_REMOTE")
    TV_REMOTE,
    @SerializedName("GAME_PAD")
    GAME_PAD;

}
