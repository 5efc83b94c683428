/*
 * Zero-argument action that binds a user profile to a one-argument callback, so a click can report
 * which profile was tapped; a null callback makes the call do nothing.
 */
package app.list.binding;

import app.linking.token.UserProfile;

import rx.functions.Action0;
import rx.functions.Action1;

public final class ItemCallAction implements Action0 {

    public final Action1 callback;
    public final UserProfile item;

    @Override
    public final void call() {
        if (callback != null)
            callback.call(item);
    }

    public ItemCallAction(Action1 callback, UserProfile item) {
        this.callback = callback;
        this.item = item;
    }

}
