package live.hatch.data.gamesession;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

/**
 * Mode of a user: playing or spectating.
 */
public enum PlayerMode implements IntValueProvider {
    /**
     * Serialization / deserialization value: {@code 1}.
     */
    @SerializedName("PLAYER") PLAYER(1),
    /**
     * Serialization / deserialization value: {@code 2}.
     */
    @SerializedName("SPECTATOR") SPECTATOR(2);

    /**
     * Returns null for any code other than 1 or 2, including 0.
     */
    public static PlayerMode from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    /**
     * The codes 1 and 2 must stay distinct, since from looks constants up by this value.
     */
    public final int intValue;

    PlayerMode(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
