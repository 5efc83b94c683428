/*
 * Game start modes identified by int codes 1 to 4 through IntValueProvider; only the two
 * LAUNCH_MAIN_GAME_MODE variants set launchGameMode.
 */
package live.hatch.base;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum GameStartMode implements IntValueProvider {
    DEFAULT(1, false),
    FORCE_GAME_MODE_SELECTION(2, false),
    LAUNCH_MAIN_GAME_MODE(3, true),
    LAUNCH_MAIN_GAME_MODE_FORCE(4, true);

    public final int intValue;
    public final boolean launchGameMode;

    GameStartMode(int intValue, boolean launchGameMode) {
        this.intValue = intValue;
        this.launchGameMode = launchGameMode;
    }

    public static GameStartMode from(int intValue) {
        // Codes go through EnumLookup.findByIntValue with DEFAULT as the third argument, where
        // Gender and SubscriptionState pass null.
        return EnumLookup.findByIntValue(values(), intValue, DEFAULT);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public boolean isLaunchGameMode() {
        return launchGameMode;
    }
}
