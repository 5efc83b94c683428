package app.audio.aac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.base.SubscriptionState;
import live.hatch.data.ContentReference;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.signin.SignOutReason;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.data.user.UserDiscoveryResult;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.api.FriendsApi;
import app.api.ProfileApi;
import app.auth.ProviderAuthData;
import app.catalog.model.RecentItem;
import app.catalog.model.RecentItems;
import app.feed.partial.FeedPartialList;
import app.linking.token.CreatedUserProfile;
import app.linking.token.FriendRequest;
import app.linking.token.OwnProfile;
import app.linking.token.RequestCounts;
import app.linking.token.SocialStats;
import app.linking.token.ProfileRequest;
import app.linking.token.UserProfile;
import app.linking.token.UserProfileList;
import app.model.Avatar;
import app.model.Size;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.presenter.ActivityGateway;
import app.presenter.DataServices;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.ViewStateProvider;
import app.result.Result;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * The user data service: the own profile, other profiles, relationships and friend requests, the
 * own recent games, and the own profile images, over the profile and friends APIs.
 * Several method names do not say what the method does; the javadoc of each says it, as its
 * callers use it.
 */
public class UserDataService extends DelegatingLifecycle implements IUserDataService {
    public static final String TAG = "UserDataService";
    public static final int JPEG_QUALITY = 90;
    public static final MediaType JPEG = MediaType.parse("image/jpeg");

    public final Context context;
    public final AuthController authController;
    public final DataServices dataServices;
    public final IErrorHandler errorHandler;
    public final ShellNavigator navigator;
    public final SchedulerProvider schedulers;

    public final NetworkRequestProxy<ProfileApi, ProfileApi, String> profileProxy;
    public final NetworkRequestProxy<FriendsApi, FriendsApi, String> friendsProxy;
    public final ProfileApi profileApi;
    public final FriendsApi friendsApi;

    public Action1<String> errorListener = RxUtils.noopAction1();

    public UserDataService(Context context, ViewStateProvider viewStateProvider,
                           AuthController authController, DataServices dataServices,
                           IErrorHandler errorHandler, ShellNavigator navigator,
                           ActivityGateway activityGateway, SchedulerProvider schedulers) {
        this.context = context.getApplicationContext();
        this.authController = authController;
        this.dataServices = dataServices;
        this.errorHandler = errorHandler;
        this.navigator = navigator;
        this.schedulers = schedulers;
        profileProxy = new NetworkRequestProxy<>(ProfileApi.class, ProfileApi.class,
                authController.observeTokens(), dataServices, viewStateProvider, authController);
        friendsProxy = new NetworkRequestProxy<>(FriendsApi.class, FriendsApi.class,
                authController.observeTokens(), dataServices, viewStateProvider, authController);
        profileApi = profileProxy.getProxy();
        friendsApi = friendsProxy.getProxy();
    }

    /**
     * Starts the work at once, for callers that drop the returned Observable; subscribers to the
     * returned one share that run.
     */
    private <T> Observable<T> start(Observable<T> work) {
        Observable<T> shared = work.cache();
        delegate.attachObservable(shared.onErrorResumeNext(err -> {
            Log.w(TAG, "Request failed", err);
            return Observable.empty();
        }), RxUtils.noopAction1());
        return shared;
    }

    /** Applies the status to the stored copy of that profile. */
    private void markRelationship(String profileId, RelationshipStatus status) {
        dataServices.getEntityStore().<UserProfile>update(profileId, profile -> {
            UserProfile copy = profile.copy();
            copy.applyRelationshipStatus(status, true);
            return copy;
        });
    }

    private static RequestBody jpegBody(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return RequestBody.create(JPEG, out.toByteArray());
    }

    private Observable<Object> uploadBitmap(ImageType type, Bitmap bitmap) {
        if (type == ImageType.PROFILE_BACKGROUND_IMAGE) {
            return profileApi.uploadMyBackgroundImage(
                    MultipartBody.Part.createFormData("image", "image.jpg", jpegBody(bitmap)));
        }
        return profileApi.uploadMyAvatar(
                MultipartBody.Part.createFormData("avatar", "avatar.jpg", jpegBody(bitmap)));
    }

    /**
     * Profiles for the ids, combined into one list. With forceRefresh each is loaded again from
     * the backend.
     */
    @Override
    public Observable<Result<List<UserProfile>>> getUsersByIds(Collection<String> userIdSet, boolean forceRefresh) {
        if (userIdSet.isEmpty()) {
            return Observable.just(new Result<>(Collections.<UserProfile>emptyList(), true));
        }
        List<Observable<Result<UserProfile>>> profiles = new ArrayList<>(userIdSet.size());
        for (String id : userIdSet) {
            profiles.add(forceRefresh ? fetchProfile(id) : observeProfile(id));
        }
        return RxUtils.combineAll(profiles);
    }

    @Override
    public Observable<Result<OwnProfile>> loadCurrentUser(boolean forceRefresh) {
        return forceRefresh ? profileProxy.withForceRefresh(ProfileApi::getMyProfile)
                : profileProxy.withNormalRefresh(ProfileApi::getMyProfile);
    }

    /** Loads the picked image, scaled to the size when one is given, and uploads it. */
    @Override
    public Observable<?> uploadImage(ImageType type, Uri pickedImage, Size size) {
        return uploadImageStream(type, Observable.fromCallable(() -> {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(pickedImage)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + pickedImage);
            }
            return size == null ? bitmap : Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
        }).subscribeOn(schedulers.getIoScheduler()));
    }

    /**
     * Edits the own profile: the function gets a copy and returns whether it changed it; a changed
     * copy is stored and saved to the backend.
     */
    @Override
    public Observable<?> editOwnProfile(Func1<OwnProfile, Boolean> filter) {
        boolean[] changed = new boolean[1];
        return profileProxy.<OwnProfile>withUpdate(ProfileApi::getMyProfile, result -> {
            if (!result.hasDataValue()) {
                return result;
            }
            OwnProfile copy = result.getData().copy();
            changed[0] = filter.call(copy);
            return changed[0] ? new Result<>(copy, true) : result;
        }, result -> changed[0] ? profileApi.updateMyProfile(result.getData())
                : Observable.just(RxUtils.NO_VALUE));
    }

    /** Reloads the own recent games list. */
    @Override
    public Observable<?> reloadRecentItems() {
        return start(profileProxy.withForceRefresh(ProfileApi::getMyGamesList).take(1));
    }

    /** A friend request came in (requestId, sourceId): reloads the request counts. */
    @Override
    public void onFriendRequestReceived(String requestId, String sourceId) {
        reloadRequestCounts();
    }

    /** The own profile. */
    @Override
    public Observable<Result<UserProfile>> getUserProfile() {
        return observeOwnProfile().compose(Result.mapData(profile -> (UserProfile) profile));
    }

    /** The own nickname. */
    @Override
    public Observable<Result<String>> getOwnNick() {
        return observeOwnProfile().compose(Result.mapData(UserProfile::getNick));
    }

    /** The friend requests the user sent, filtered by the query. */
    @Override
    public PartialList<FriendRequest> getSentFriendRequests(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getFriendRequests(true, skip, limit, query).doOnNext(page -> {
                    // The profile asked by a sent request shows it as pending (its flag is the app's own).
                    if (page.hasDataValue() && page.getData().getResults() != null) {
                        for (android.util.Pair<Integer, FriendRequest> sent : page.getData().getResults()) {
                            sent.second.getProfile().setFriendRequestSent(true);
                        }
                    }
                }));
    }

    /** Sets the own avatar to the avatar with this id. */
    @Override
    public Observable<?> setAvatar(String avatarId) {
        return profileApi.setMyAvatar(new Avatar(avatarId)).concatMap(o -> fetchOwnProfile());
    }

    /** Reloads the own profile, whose statistics count the relationships of each status. */
    @Override
    public Observable<?> reloadRelationshipCounts(RelationshipStatus relationshipStatus) {
        return relationshipStatus == RelationshipStatus.FRIEND
                ? Observable.zip(fetchOwnProfile(), reloadRequestCounts(), RxUtils.SENTINEL_FUNC2)
                : fetchOwnProfile();
    }

    @Override
    public void setTokenListener(Action1<String> onTokenChanged) {
        delegate.attachObservable(authController.observeTokens()
                .filter(Result::hasDataValue).map(Result::getData).distinctUntilChanged(), onTokenChanged);
    }

    /** Stores the profile with what is known of it, and returns the stored one. */
    @Override
    public UserProfile mergeUser(UserProfile userData) {
        return dataServices.getEntityStore().refresh(userData);
    }

    @Override
    public Observable<?> logout() {
        return Observable.fromCallable(() -> {
            authController.signOut(true, SignOutReason.DEFAULT);
            return RxUtils.NO_VALUE;
        });
    }

    /** Accepts the friend request (requestId, personId). */
    @Override
    public Observable<?> acceptFriendRequest(String requestId, String personId) {
        return friendsApi.acceptFriendRequest(requestId).doOnNext(o -> {
            markRelationship(personId, RelationshipStatus.FRIEND);
            reloadRequestCounts();
        });
    }

    @Override
    public Observable<?> signInWithProvider(AuthenticationProviderType provider, ProviderAuthData authData, CreatedUserProfile userData) {
        return authController.observeSignIn(provider, authData, userData);
    }

    /** The avatars to pick from. */
    @Override
    public PartialList<ContentReference> getAvatars() {
        return new NetworkPartialList<>(profileProxy, profileApi::getAvatarsPage);
    }

    /** The followers of that user, filtered by the query. */
    @Override
    public PartialList<UserProfile> getProfileFollowers(String query, String profileId) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getProfileFollowers(profileId, skip, limit, query));
    }

    /** Reloads the friend request counts. */
    @Override
    public Observable<?> reloadRequestCounts() {
        return start(friendsProxy.withForceRefresh(FriendsApi::getRelations).take(1));
    }

    @Override
    public Observable<?> unfollowUser(String userId) {
        return friendsApi.unfollowProfile(userId).doOnNext(o -> markRelationship(userId, RelationshipStatus.HAS_ACCOUNT));
    }

    /** The own friend request was accepted (requestId, sourceId): that person is a friend now. */
    @Override
    public void onFriendRequestAccepted(String requestId, String sourceId) {
        markRelationship(sourceId, RelationshipStatus.FRIEND);
        reloadRequestCounts();
        start(fetchOwnProfile());
    }

    /** The own recent games. */
    @Override
    public Observable<Result<List<RecentItem>>> getRecentItems() {
        return profileApi.getMyGamesList().compose(Result.mapData(RecentItems::getItems));
    }

    @Override
    public Observable<?> deleteImage(ImageType type) {
        return (type == ImageType.PROFILE_BACKGROUND_IMAGE ? profileApi.deleteMyBackgroundImage()
                : profileApi.deleteMyAvatar()).concatMap(o -> fetchOwnProfile());
    }

    /** The user's new follows, filtered by the query. */
    @Override
    public PartialList<UserProfile> getNewFollows(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getNewFollows(skip, limit, query));
    }

    /** Stores the profile and follows it when its status is a following one, else unfollows it. */
    @Override
    public Observable<?> updateUser(UserProfile user) {
        mergeUser(user);
        String id = user.getId();
        return user.resolveRelationshipStatus().isFollowingStatus()
                ? friendsApi.followProfile(id) : friendsApi.unfollowProfile(id);
    }

    /** Whether the user has an account (is not anonymous). */
    @Override
    public Observable<Result<Boolean>> isLoggedIn() {
        return observeOwnProfile().compose(Result.mapData(profile -> !profile.isAnonymous()));
    }

    /** The own sent friend request was denied (requestId, sourceId). */
    @Override
    public void onFriendRequestDenied(String requestId, String sourceId) {
        dataServices.getEntityStore().<UserProfile>update(sourceId, profile -> {
            UserProfile copy = profile.copy();
            copy.setFriendRequestSent(false);
            return copy;
        });
        reloadRequestCounts();
    }

    /** The user's follows, filtered by the query. */
    @Override
    public PartialList<UserProfile> getFollows(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getFollows(skip, limit, query));
    }

    /** Declines the friend request with this id. */
    @Override
    public Observable<?> declineFriendRequest(String requestId) {
        return friendsApi.denyFriendRequest(requestId).doOnNext(o -> reloadRequestCounts());
    }

    /** The user's new followers, filtered by the query. */
    @Override
    public PartialList<UserProfile> getNewFollowers(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getNewFollowers(skip, limit, query));
    }

    /** Reloads the own profile. */
    @Override
    public Observable<?> reloadOwnProfile() {
        return fetchOwnProfile();
    }

    /** Uploads each bitmap as the image of that type, then reloads the own profile. */
    @Override
    public Observable<?> uploadImageStream(ImageType imageType, Observable<Bitmap> bitmapStream) {
        return bitmapStream.observeOn(schedulers.getIoScheduler())
                .concatMap(bitmap -> uploadBitmap(imageType, bitmap))
                .concatMap(o -> fetchOwnProfile());
    }

    /** The user's followers, filtered by the query. */
    @Override
    public PartialList<UserProfile> getFollowers(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getFollowers(skip, limit, query));
    }

    /** Reloads that user's profile. */
    @Override
    public Observable<?> reloadProfile(String userId) {
        return fetchProfile(userId).take(1);
    }

    /** The friend requests the user received, filtered by the query. */
    @Override
    public PartialList<FriendRequest> getReceivedFriendRequests(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getFriendRequests(false, skip, limit, query));
    }

    /** Suggested people to befriend, filtered by the query. */
    @Override
    public PartialList<UserDiscoveryResult> discoverUser(String discoverHandle) {
        return new FeedPartialList<>(true, friendsProxy,
                (skipGlobal, skipPersonal, skipTail, limit, useTail) ->
                        friendsApi.discoverFriends(skipGlobal, skipPersonal, skipTail, limit, useTail, discoverHandle));
    }

    /** Edits the own profile with the function, as editOwnProfile does, and saves it. */
    @Override
    public void removeUserFilter(Func1<OwnProfile, Boolean> predicate) {
        start(editOwnProfile(predicate));
    }

    /** Applies the change to a copy of the stored own profile and stores the copy. */
    @Override
    public void editStoredOwnProfile(Action1<OwnProfile> handler) {
        start(observeOwnProfile().filter(Result::hasDataValue).take(1).doOnNext(own ->
                dataServices.getEntityStore().<UserProfile>update(own.getData().getId(), profile -> {
            if (!(profile instanceof OwnProfile)) {
                return profile;
            }
            OwnProfile copy = ((OwnProfile) profile).copy();
            handler.call(copy);
            return copy;
        })));
    }

    /** The friends of that person, filtered by the query. */
    @Override
    public PartialList<UserProfile> getFriends(String query, String profileId) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getFriends(profileId, skip, limit, query));
    }

    /** The own friend count, each time it changes. */
    @Override
    public Observable<?> getFriendCount() {
        return observeOwnProfile().filter(Result::hasDataValue)
                .map(result -> {
                    SocialStats stats = result.getData().getSocialStatistics();
                    return stats == null ? 0 : stats.getFriends();
                })
                .distinctUntilChanged();
    }

    /** Removes the game from the own recent games. */
    @Override
    public Observable<?> removeRecentItem(ItemDetails itemDetails) {
        return start(profileApi.deleteMyGameListItem(itemDetails.getItemId())
                .concatMap(o -> reloadRecentItems()));
    }

    /** Adds the game to the own recent games. */
    @Override
    public Observable<?> addRecentItem(ItemDetails itemDetails) {
        return start(profileApi.addMyGameListItem(itemDetails.getItemId())
                .concatMap(o -> reloadRecentItems()));
    }

    /** The counts of received and sent friend requests. */
    @Override
    public Observable<Result<RequestCounts>> getRequestCounts() {
        return friendsApi.getRelations();
    }

    /** Pings the own profile. */
    @Override
    public Observable<?> pingProfile() {
        return profileApi.pingProfile();
    }

    @Override
    public Observable<Result<Boolean>> hasPremium() {
        return observeOwnProfile().compose(Result.mapData(
                profile -> profile.getSubscriptionState() == SubscriptionState.PREMIUM));
    }

    @Override
    public void uploadImageAsync(ImageType type, Observable<Bitmap> bitmapStream) {
        delegate.attachObservable(uploadImageStream(type, bitmapStream).onErrorResumeNext(err -> {
            errorListener.call(err.getMessage());
            errorHandler.reportError(err, null, IErrorHandler.Severity.MINOR, this, null, null, false);
            return Observable.empty();
        }), RxUtils.noopAction1());
    }

    /** The session tokens, as the source of the other services' request proxies. */
    @Override
    public Observable<Result<Object>> observeTokens() {
        return authController.observeTokens().compose(Result.mapData(token -> (Object) token));
    }

    /** The user's new friends, filtered by the query. */
    @Override
    public PartialList<UserProfile> getNewFriends(String query) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getNewFriends(skip, limit, query).doOnNext(this::storeFriends));
    }

    /** Drops the cached own profile and request counts, so they are loaded again. */
    @Override
    public void clearCache() {
        profileProxy.clearCache(ProfileApi::getMyProfile);
        friendsProxy.clearCache(FriendsApi::getRelations);
    }

    /** The follows of that user, filtered by the query. */
    @Override
    public PartialList<UserProfile> getProfileFollows(String query, String profileId) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getProfileFollows(profileId, skip, limit, query));
    }

    @Override
    public void setErrorListener(Action1<String> errorHandler) {
        errorListener = errorHandler;
    }

    /** Runs the action for a signed-in user and emits true; otherwise asks to sign in and emits false. */
    @Override
    public Observable<Boolean> runGated(String actionName, Func0<Observable<?>> onAllow) {
        if (!authController.isSignedIn()) {
            navigator.showSignInRequired(actionName);
            return Observable.just(false);
        }
        return onAllow.call().toList().map(done -> true);
    }

    /** The stored version of the profile (with its relationship), each time it changes, on the scheduler. */
    @Override
    public Observable<UserProfile> updateProfile(UserProfile profile, Scheduler scheduler) {
        return dataServices.getEntityStore().storeAsync(profile, scheduler);
    }

    @Override
    public Observable<Result<OwnProfile>> observeOwnProfile() {
        return profileApi.getMyProfile();
    }

    /** Deletes the own account and signs out. */
    @Override
    public Observable<?> deleteProfile(String id) {
        return profileApi.deleteMyProfile().doOnNext(o -> authController.signOut(true, SignOutReason.DEFAULT));
    }

    @Override
    public Observable<Result<UserProfile>> observeProfile(String id) {
        return profileApi.getProfile(id);
    }

    /** Reloads the own profile from the backend, once; it starts at once. */
    @Override
    public Observable<Result<OwnProfile>> fetchOwnProfile() {
        return start(profileProxy.withForceRefresh(ProfileApi::getMyProfile).take(1));
    }

    @Override
    public Observable<Result<UserProfile>> fetchProfile(String id) {
        return profileProxy.withForceRefresh(api -> api.getProfile(id));
    }

    /** The user's friends, filtered by the query, and by recent activity when given. */
    @Override
    public PartialList<UserProfile> getActiveFriends(String search, Long idLong) {
        return new NetworkPartialList<>(friendsProxy,
                (skip, limit) -> friendsApi.getActiveFriends(skip, limit, search, idLong).doOnNext(this::storeFriends));
    }

    /**
     * Stores each friend of a loaded page as the backend has them: a person whose request was
     * accepted is a friend, no longer asked (a row only merges the stored person over its own).
     */
    private void storeFriends(Result<UserProfileList> page) {
        if (page.hasDataValue() && page.getData().getResults() != null) {
            for (android.util.Pair<Integer, UserProfile> friend : page.getData().getResults()) {
                mergeUser(friend.second);
            }
        }
    }

    /** The own profile id. */
    @Override
    public Observable<Result<String>> getOwnProfileId() {
        return observeOwnProfile().compose(Result.mapData(UserProfile::getId));
    }

    /** Merges the profile's fields into the own profile and saves it. */
    @Override
    public Observable<?> saveProfile(UserProfile profile) {
        return editOwnProfile(own -> {
            own.merge(profile, false);
            return true;
        });
    }

    /** Whether the user has an account (is not anonymous). */
    @Override
    public Observable<Result<Boolean>> observeEnabled() {
        return isLoggedIn();
    }

    /**
     * Sends a friend request to the person; the stored copy, with the person as the answer has them
     * and marked as sent unless that made them a friend (they had asked already), is emitted on the
     * scheduler.
     */
    @Override
    public Observable<UserProfile> sendFriendRequest(UserProfile profile, Scheduler scheduler) {
        return friendsApi.sendFriendRequest(new ProfileRequest(profile.getId())).map(request -> {
            UserProfile sent = profile.copy();
            if (request.getProfile() != null) {
                sent.merge(request.getProfile(), false);
            }
            sent.setFriendRequestSent(sent.resolveRelationshipStatus() != RelationshipStatus.FRIEND);
            return mergeUser(sent);
        }).observeOn(scheduler);
    }

    /** Withdraws the friend request sent to that person, who is then stored as not asked. */
    @Override
    public Observable<?> cancelFriendRequest(String profileId) {
        return friendsApi.cancelPendingRequest(profileId).doOnNext(o -> onFriendRequestDenied(null, profileId));
    }

    /** Ends the friendship with that person. */
    @Override
    public Observable<?> unfriend(String profileId) {
        return friendsApi.removeFriend(profileId).doOnNext(o -> reloadRequestCounts());
    }

    /** Deactivates the own account. */
    @Override
    public Observable<?> disableAccount() {
        return profileApi.deactivateMyProfile().doOnNext(o -> authController.signOut(true, SignOutReason.DEFAULT));
    }

    @Override
    public void destroy() {
        super.destroy();
        profileProxy.destroy();
        friendsProxy.destroy();
    }
}
