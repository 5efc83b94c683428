/*
 * Function that ignores the given ProfileGroup and always returns the observable stored at
 * construction, for operators that need a ProfileGroup-to-Observable mapping. The stored
 * observable is raw-typed, so its element type is unchecked.
 */
package app.game.viewmodel;

import app.multiplayer.group.ProfileGroup;

import rx.Observable;
import rx.functions.Func1;

public final class ObservableHolder implements Func1<ProfileGroup, Observable<ProfileGroup>> {
    public final Observable observable;

    public ObservableHolder(Observable observable) {
        this.observable = observable;
    }

    @Override
    public final Observable<ProfileGroup> call(ProfileGroup group) {
        return this.observable;
    }
}
