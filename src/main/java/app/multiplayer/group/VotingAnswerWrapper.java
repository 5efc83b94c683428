/*
 * An immutable wrapper that places one VotingAnswer under the JSON key "type" for Gson
 * serialization.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.multiplayer.VotingAnswer;

public class VotingAnswerWrapper {

    @SerializedName("type")
    public final VotingAnswer type;

    public VotingAnswerWrapper(VotingAnswer type) {
        this.type = type;
    }

    public VotingAnswer getType() {
        return type;
    }
}
