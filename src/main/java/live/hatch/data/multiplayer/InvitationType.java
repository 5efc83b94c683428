/*
 * Enumerates how an invitation is delivered, each with a Gson JSON name and an integer code; from
 * maps a code back through EnumLookup.
 */
package live.hatch.data.multiplayer;

import com.google.gson.annotations.SerializedName;

import app.rx.IntValueProvider;
import app.rx.EnumLookup;

public enum InvitationType implements IntValueProvider {
    @SerializedName("IN_APP")
    IN_APP(1),
    @SerializedName("LINK")
    LINK(2);

    /**
     * Reserved code for an absent type; IN_APP uses 1 and LINK uses 2, so 0 matches no constant.
     */
    public static final int NULL_INT_VALUE = 0;
    public final      int intValue;

    InvitationType(final int intValue) {
        this.intValue = intValue;
    }

    public static InvitationType from(final int intValue) {
        return EnumLookup.findByIntValue(InvitationType.values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }
}
