/*
 * Reasons for a sign-out, each tied to a fixed int through IntValueProvider.
 */
package live.hatch.data.signin;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum SignOutReason implements IntValueProvider {
    DEFAULT(1),
    PREMIUM_REQUIRED_BUT_UNAVAILABLE(2),
    SERVICE(3);

    public static final int NULL_INT_VALUE = 0;
    public final int intValue;

    SignOutReason(int intValue) {
        this.intValue = intValue;
    }

    public static SignOutReason from(int intValue) {
        // An int matching no reason, such as NULL_INT_VALUE 0, returns null rather than DEFAULT.
        return EnumLookup.findByIntValue(SignOutReason.values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }
}
