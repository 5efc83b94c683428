/*
 * Two leaderboard modes, read by Gson from "SCORE" and "TIME_MS" and converted to and from fixed
 * ints.
 */
package live.hatch.data.ranking;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum LeaderboardMode implements IntValueProvider {

    @SerializedName("SCORE")
    SCORE(0),

    @SerializedName("TIME_MS")
    TIME_MS(1);

    /**
     * Neither constant carries -1, so it can mark a missing mode.
     */
    public static final int NULL_INT_VALUE = -1;
    public final int intValue;

    LeaderboardMode(int intValue) {
        this.intValue = intValue;
    }

    public static LeaderboardMode from(int intValue) {
        return EnumLookup.findByIntValue(LeaderboardMode.values(), intValue, SCORE);
    }

    /**
     * Unlike from, which falls back to SCORE, an unmatched int such as -1 yields null here.
     */
    public static LeaderboardMode fromNullable(int intValue) {
        return EnumLookup.findByIntValue(LeaderboardMode.values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }
}
