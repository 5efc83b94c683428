/*
 * Singleton Func2 that casts the second argument to Boolean, calls ProfileFragment.selectSecond
 * with both values, and returns that Boolean.
 */
package app.relationship;

import live.hatch.activity.relationship.ProfileFragment;

import rx.functions.Func2;

public final class ProfileToggleFunction implements Func2 {
    public static final ProfileToggleFunction INSTANCE = new ProfileToggleFunction();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private ProfileToggleFunction() {
    }

    @Override
    public final Object call(Object first, Object second) {
        Boolean bool = (Boolean) second;
        ProfileFragment.selectSecond(first, bool);
        return bool;
    }
}
