/*
 * A Func1 that casts its argument to OwnProfile, sets that profile's nick to the stored value, and
 * returns true. Any other argument type fails the cast.
 */
package app.competition2;

import app.linking.token.OwnProfile;

import rx.functions.Func1;

public final class SetValueFunc implements Func1 {
    public final String value;

    @Override
    public final Object call(Object profile) {
        OwnProfile ownProfile = (OwnProfile) profile;
        ownProfile.setNick(this.value);
        return true;
    }

    public SetValueFunc(String value) {
        this.value = value;
    }
}
