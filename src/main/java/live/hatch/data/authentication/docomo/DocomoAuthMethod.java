/*
 * The two Docomo sign-in methods, OAUTH and SSO, with codes 1 and 2. from maps a code back and
 * passes null as the lookup's third argument.
 */
package live.hatch.data.authentication.docomo;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum DocomoAuthMethod implements IntValueProvider {
    OAUTH(1),
    SSO(2);

    public final int intValue;

    DocomoAuthMethod(final int intValue) {
        this.intValue = intValue;
    }

    public static DocomoAuthMethod from(final int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
