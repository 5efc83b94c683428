/*
 * Kinds of chat item part. The JSON name "CREATED" maps to GROUP_CREATED, and every other name
 * matches its constant.
 */
package live.hatch.data.chat;

import com.google.gson.annotations.SerializedName;

public enum ChatItemPartType {
    @SerializedName("TEXT")
    TEXT,
    @SerializedName("JOIN")
    JOIN,
    @SerializedName("LEAVE")
    LEAVE,
    @SerializedName("CREATED")
    GROUP_CREATED,
    @SerializedName("EVENT")
    EVENT
}
