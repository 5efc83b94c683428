/*
 * Singleton Func1 that casts its argument to Boolean, passes it to ProfileFragment.identity, and
 * returns that same Boolean.
 */
package app.relationship;

import live.hatch.activity.relationship.ProfileFragment;

import rx.functions.Func1;

public final class ProfileRefreshFunction implements Func1 {
    public static final ProfileRefreshFunction INSTANCE = new ProfileRefreshFunction();

    private ProfileRefreshFunction() {
    }

    @Override
    public final Object call(Object value) {
        // A non-Boolean argument throws ClassCastException; null passes the cast.
        Boolean bool = (Boolean) value;
        ProfileFragment.identity(bool);
        return bool;
    }
}
