/*
 * Declares the user-account contract the app codes against. It covers the own profile, other
 * users' profiles, follow and friend relationships, friend requests, avatars and profile images,
 * recent items, sign-in and logout. Single-shot or reloadable data comes back as an Rx Observable,
 * carrying a Result wherever the element type is declared. Searchable relationship lists come back
 * as PartialList values selected by a query string. Three onFriendRequest methods take incoming
 * events by request id and source id, and two setters take Action1 handlers for token changes and
 * errors. ImageType gives each kind of image a fixed int code.
 */
package live.hatch.service;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Collection;
import java.util.List;

import live.hatch.data.ContentReference;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.data.user.UserDiscoveryResult;

import app.paging.PartialList;
import app.presenter.ContentRepository;
import app.result.Result;
import app.auth.ProviderAuthData;
import app.model.Size;
import app.catalog.model.RecentItem;
import app.linking.token.OwnProfile;
import app.linking.token.CreatedUserProfile;
import app.linking.token.FriendRequest;
import app.linking.token.UserProfile;
import app.linking.token.RequestCounts;
import app.rx.EnumLookup;
import app.rx.Destroyable;
import app.rx.IntValueProvider;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public interface IUserDataService extends Destroyable, ContentRepository {
    /**
     * forceRefresh appears only here and on loadCurrentUser; the other getters take no such flag.
     */
    Observable<Result<List<UserProfile>>> getUsersByIds(Collection<String> userIdSet, boolean forceRefresh);
    Observable<Result<OwnProfile>> loadCurrentUser(boolean forceRefresh);
    Observable<?> uploadImage(ImageType type, Uri pickedImage, Size size);
    Observable<?> editOwnProfile(Func1<OwnProfile, Boolean> filter);
    Observable<?> reloadRecentItems();
    void onFriendRequestReceived(String requestId, String sourceId);
    Observable<Result<UserProfile>> getUserProfile();
    Observable<Result<String>> getOwnNick();
    PartialList<FriendRequest> getSentFriendRequests(String query);
    Observable<?> setAvatar(String avatarId);
    Observable<?> reloadRelationshipCounts(RelationshipStatus relationshipStatus);
    void setTokenListener(Action1<String> onTokenChanged);
    UserProfile mergeUser(UserProfile userData);
     Observable<?> logout();
     Observable<?> acceptFriendRequest(String requestId, String personId);
    Observable<?> signInWithProvider(AuthenticationProviderType provider, ProviderAuthData authData, CreatedUserProfile userData);
     PartialList<ContentReference> getAvatars();
    /**
     * The profile-scoped lists take a profileId besides the query, while getFollowers, getFollows
     * and getNewFriends take only the query.
     */
    PartialList<UserProfile> getProfileFollowers(String query, String profileId);
    Observable<?> reloadRequestCounts();
    Observable<?> unfollowUser(String userId);
    void onFriendRequestAccepted(final String requestId, final String sourceId);
    Observable<Result<List<RecentItem>>> getRecentItems();
    Observable<?> deleteImage(ImageType type);
    PartialList<UserProfile> getNewFollows(String query);
    Observable<?> updateUser(UserProfile user);
    Observable<Result<Boolean>> isLoggedIn();
    void onFriendRequestDenied(String requestId, String sourceId);
    PartialList<UserProfile> getFollows(String query);
    Observable<?> declineFriendRequest(String requestId);
    PartialList<UserProfile> getNewFollowers(String query);
    Observable<?> reloadOwnProfile();
    Observable<?> uploadImageStream(ImageType imageType, Observable<Bitmap> bitmapStream);
    PartialList<UserProfile> getFollowers(String query);
    Observable<?> reloadProfile(String userId);
    PartialList<FriendRequest> getReceivedFriendRequests(String query);
    PartialList<UserDiscoveryResult> discoverUser(String discoverHandle);
    /**
     * Takes a predicate of the same type that editOwnProfile accepts.
     */
    void removeUserFilter(Func1<OwnProfile, Boolean> predicate);
    /**
     * Unlike editOwnProfile, the handler is an Action1 with no Boolean result, and the method
     * returns nothing to subscribe to.
     */
    void editStoredOwnProfile(Action1<OwnProfile> handler);
    PartialList<UserProfile> getFriends(String query, String profileId);
    Observable<?> getFriendCount();
    Observable<?> removeRecentItem(ItemDetails itemDetails);
    Observable<?> addRecentItem(ItemDetails itemDetails);
    Observable<Result<RequestCounts>> getRequestCounts();
    Observable<?> pingProfile();
    Observable<Result<Boolean>> hasPremium();
    /**
     * Takes the same ImageType and Bitmap stream as uploadImageStream but returns void, so the
     * caller gets no Observable to follow the upload.
     */
    void uploadImageAsync(ImageType type, Observable<Bitmap> bitmapStream);
    Observable<Result<Object>> observeTokens();
    PartialList<UserProfile> getNewFriends(String query);
    void clearCache();
    PartialList<UserProfile> getProfileFollows(String query, String profileId);
    void setErrorListener(Action1<String> errorHandler);
    Observable<?> cancelFriendRequest(String profileId);
    Observable<?> unfriend(String profileId);
    Observable<?> disableAccount();
    enum ImageType implements IntValueProvider {
        PROFILE_IMAGE(1),
        PROFILE_BACKGROUND_IMAGE(2);

        /**
         * The code is fixed per constant rather than taken from ordinal(), so reordering or
         * inserting constants does not change the number stored for PROFILE_IMAGE (1) or
         * PROFILE_BACKGROUND_IMAGE (2).
         */
        public final int intValue;

        ImageType(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Hands the full values() array and the wanted number to EnumLookup.findByIntValue, with
         * null as the last argument. For example, from(2) is matched against intValue 1 and then
         * 2.
         */
        public static ImageType from(int intValue) {
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }
}
