/*
 * Profile repository that streams and fetches the own profile and other profiles wrapped in
 * Result. It updates, saves and deletes profiles, sends friend requests, lists active friends as a
 * PartialList, and exposes an enabled flag.
 */
package app.presenter;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func0;

import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.result.Result;

public interface ContentRepository {

    /**
     * Returns a Boolean stream for the named action. onAllow is a Func0 factory, so the gated
     * Observable is created only when the implementation invokes it.
     */
    Observable<Boolean> runGated(String actionName, Func0<Observable<?>> onAllow);

    /**
     * The scheduler is passed alongside the profile update.
     */
    Observable<UserProfile> updateProfile(UserProfile profile, Scheduler scheduler);

    Observable<UserProfile> sendFriendRequest(UserProfile profile, Scheduler scheduler);

    Observable<Result<OwnProfile>> observeOwnProfile();

    Observable<?> deleteProfile(String id);

    Observable<Result<UserProfile>> observeProfile(String id);

    Observable<Result<OwnProfile>> fetchOwnProfile();

    Observable<Result<UserProfile>> fetchProfile(String id);

    PartialList<UserProfile> getActiveFriends(String search, Long idLong);

    Observable<Result<String>> getOwnProfileId();

    Observable<?> saveProfile(UserProfile profile);

    Observable<Result<Boolean>> observeEnabled();
}
