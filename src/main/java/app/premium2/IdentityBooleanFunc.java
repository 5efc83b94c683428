package app.premium2;

import rx.functions.Func1;

/**
 * Function representing the identity function,
 * written for use with RxJava
 */
public final class IdentityBooleanFunc implements Func1<Boolean, Boolean> {
    /**
     * Sole instance, as the private constructor allows no other. Used as a filter, it keeps only
     * true values.
     */
    public static final IdentityBooleanFunc INSTANCE = new IdentityBooleanFunc();

    private IdentityBooleanFunc() {
    }

    /**
     * @see BasePremiumViewModel#passThrough
     */
    @Override
    public Boolean call(Boolean b) {
        return BasePremiumViewModel.passThrough(b);
    }
}
