/*
 * Three loading stages, each tied to a fixed int exposed through IntValueProvider.
 */
package live.hatch.data.playroom;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum HostLoadingState implements IntValueProvider {
    LOADING(1),
    SHOWING_PRESTART(2),
    COMPLETED(3);

    public final int intValue;

    HostLoadingState(int intValue) {
        this.intValue = intValue;
    }

    public static HostLoadingState from(int intValue) {
        // Any int that matches no stage, such as 0, falls back to COMPLETED rather than null.
        return EnumLookup.findByIntValue(HostLoadingState.values(), intValue, COMPLETED);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }
}
