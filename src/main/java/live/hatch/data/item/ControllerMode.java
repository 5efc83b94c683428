/*
 * Holds two controller modes, each with an int code for int-based storage and its JSON name for
 * Gson.
 */
package live.hatch.data.item;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum ControllerMode implements IntValueProvider {

    @SerializedName("NONE") NONE(0),
    @SerializedName("GAME_PAD") GAME_PAD(1);

    public final int intValue;

    ControllerMode(int intValue) {this.intValue = intValue;}

    /**
     * Turns a stored code back into a mode, handing NONE to the lookup as its fallback.
     */
    public static ControllerMode from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, NONE);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

}
