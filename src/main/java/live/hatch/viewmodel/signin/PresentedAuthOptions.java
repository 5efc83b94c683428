/*
 * Lists which sign-in options are presented, numbered 0 to 2. from looks an integer up among the
 * constants through EnumLookup, passing null as the third argument.
 */
package live.hatch.viewmodel.signin;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum PresentedAuthOptions implements IntValueProvider {

    PRIORITY(0),

    ALTERNATIVE(1),

    ALL(2);

    public final int intValue;

    PresentedAuthOptions(int intValue) {
        this.intValue = intValue;
    }

    public static PresentedAuthOptions from(int value) {
        return EnumLookup.findByIntValue(values(), value, null);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
