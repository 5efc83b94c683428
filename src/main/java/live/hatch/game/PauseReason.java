/*
 * Lists the reasons a game can be paused, each paired with a fixed int code that from maps back to
 * a constant.
 */
package live.hatch.game;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum PauseReason implements IntValueProvider {
    SELF_PAUSED(1),
    MASTER_PAUSED(2),
    JUST_CONNECTED_TO_HOST(3);

    /**
     * Codes 1 to 3 are distinct, so each code matches exactly one constant.
     */
    public final int intValue;

    PauseReason(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public static PauseReason from(int value) {
        return EnumLookup.findByIntValue(PauseReason.values(), value, null);
    }
}
