/*
 * Kinds of event a chat item carries, which Gson maps from upper-case JSON names matching the
 * constants.
 */
package live.hatch.data.chat;

import com.google.gson.annotations.SerializedName;

public enum ChatItemEventType {
    @SerializedName("GAME_STARTED")
    GAME_STARTED,
    @SerializedName("GAME_SUGGESTION")
    GAME_SUGGESTION,
    @SerializedName("PROFILE_GROUP_LEADER_PROMOTED")
    PROFILE_GROUP_LEADER_PROMOTED
}
