/*
 * Lists the reasons a user can give in feedback. Each reason carries an int code for storage and a
 * string sent to analytics, and that string is the same text Gson uses as its JSON name.
 */
package live.hatch.data.item;

import com.google.gson.annotations.SerializedName;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum FeedbackIssueType implements IntValueProvider {

    @SerializedName("game_did_not_start")
    GAME_DID_NOT_START(0, "game_did_not_start"),
    @SerializedName("bad_performance")
    BAD_PERFORMANCE(1, "bad_performance"),
    @SerializedName("dislike_game")
    DISLIKE_GAME(2, "dislike_game"),
    @SerializedName("no_sound")
    NO_SOUND(3, "no_sound"),
    @SerializedName("no_game_state")
    NO_GAME_STATE(4, "no_game_state"),
    @SerializedName("other")
    OTHER(5, "other");

    public final int intValue;
    /**
     * Equal to the JSON name of each constant, so analytics and JSON report the same text.
     */
    public final String analyticsValue;

    FeedbackIssueType(int intValue, String analyticsValue) {
        this.intValue = intValue;
        this.analyticsValue = analyticsValue;
    }

    /**
     * Unlike ControllerMode.from, it passes null rather than a constant as the fallback argument.
     */
    public static FeedbackIssueType from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public String getAnalyticsValue() {
        return analyticsValue;
    }

}
