/*
 * Counter that a config rule tests: games played, app opens or total play minutes. Gson reads it
 * from the JSON names, and from maps the integer codes 0 to 2 back to constants.
 */
package live.hatch.data.appconfig;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum ConfigRuleType implements IntValueProvider {
    @SerializedName("numberOfGamesPlayed")
    NUMBER_OF_GAMES_PLAYED(0),
    @SerializedName("numberOfTimesAppWasOpened")
    NUMBER_OF_TIMES_APP_OPEN(1),
    @SerializedName("totalPlayTimeMinutes")
    TOTAL_PLAY_TIME(2);

    /**
     * -1 lies outside 0 to 2, so it can mark an absent rule type without matching a real code.
     */
    public static final int NULL_INT_VALUE = -1;

    public final int intValue;

    ConfigRuleType(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    /**
     * Passes null as the lookup's third argument, while AuthenticationErrorCause passes a constant
     * there.
     */
    public static ConfigRuleType from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }
}
