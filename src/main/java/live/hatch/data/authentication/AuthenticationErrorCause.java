/*
 * Two causes of an authentication failure, each with an integer code. from resolves a code and
 * passes AUTHENTICATION_REQUIRED as the lookup's third argument, where the other lookups here pass
 * null.
 */
package live.hatch.data.authentication;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum AuthenticationErrorCause implements IntValueProvider {

    AUTHENTICATION_REQUIRED(0),

    MAGIC_CODE_FAILURE(1);

    public final int intValue;

    AuthenticationErrorCause(int intValue) {
        this.intValue = intValue;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    public static AuthenticationErrorCause from(int intValue) {
        return EnumLookup.findByIntValue(values(), intValue, AUTHENTICATION_REQUIRED);
    }
}
