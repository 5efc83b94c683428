/*
 * Lists whether sign in, sign up or both are presented, numbered 1 to 3. from resolves an integer
 * through EnumLookup, passing SIGN_IN as the third argument.
 */
package live.hatch.viewmodel.signin;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum PresentedSignInSignUp implements IntValueProvider {

    SIGN_IN(1),

    SIGN_UP(2),

    SIGN_IN_AND_SIGN_UP(3);

    public final int intValue;

    PresentedSignInSignUp(int intValue) {
        this.intValue = intValue;
    }

    public static PresentedSignInSignUp from(int value) {
        return EnumLookup.findByIntValue(values(), value, SIGN_IN);
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}
