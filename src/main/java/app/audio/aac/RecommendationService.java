/*
 * Item and room catalog backed by an ItemApi reached through a NetworkRequestProxy built on user
 * tokens. A transform on the getRooms results drops rooms whose A/B-coded id names a group that is
 * not active, and hides rooms with certain ad contexts from listings. Paged queries wrap
 * repository calls in NetworkPartialList on the same proxy. Cached lookups and refreshes go
 * through the proxy helpers, and other calls go straight to the proxy's API. In test mode, saving
 * and feedback send nothing.
 */
package app.audio.aac;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.PageEndlessType;
import live.hatch.data.item.Room;
import live.hatch.service.IUserDataService;

import app.rx.LifecycleDelegate;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.result.Result;
import app.catalog.model.RecentItem;
import app.catalog.model.ItemFeedback;
import app.catalog.model.ReferencedItem;
import app.catalog.model.RoomBlockGroup;
import app.linking.token.UserProfile;
import app.api.ItemApi;
import app.presenter.ItemCatalog;
import app.presenter.DataServices;
import app.signin.auth.AuthController;
import app.presenter.ViewStateProvider;
import app.presenter.SchedulerProvider;
import app.util.ABTest;
import app.util.RxUtils;
import app.core.DebugFlags;

import rx.Observable;
import rx.Scheduler;

public class RecommendationService extends DelegatingLifecycle implements ItemCatalog {
    public static final String TAG = "RecommendationS";
    public static final String STATUS_TRENDING = "Trending";
    public static final String STATUS_TESTING = "Testing";
    public static final String STATUS_HATCHMAS = "Hatchmas";
    public static final String AB_TEST_PREFIX = "ab_";

    public final Context context;

    public final ItemApi repository;
    /**
     * The proxy serves both paging and caching; repository is the API object it hands out.
     */
    public final NetworkRequestProxy<ItemApi, ItemApi, Object> requestProxy;
    /**
     * Id of the first recent item, or null when there is none.
     */
    public final Observable<String> firstItemId;

    public final SchedulerProvider schedulers;

    public RecommendationService(Context context, AuthController authController,
                                 ViewStateProvider resourceProvider, DataServices dataServices, IUserDataService userService,
                                 SchedulerProvider schedulers) {
        this.context = context;
        this.schedulers = schedulers;

        requestProxy = new NetworkRequestProxy<>(ItemApi.class, ItemApi.class,
                userService.observeTokens(), dataServices, resourceProvider, authController);
        // The list is copied only when a room must be removed; otherwise the same list is returned
        // with its ad-context edits made in place.
        requestProxy.withTransform(api -> api.getRooms(), list -> {
            List<Room> otherItems = null;

            for (Room room : list) {
                String id = room.getPermanentId();
                if (id != null && !isRoomVisible(id)) {
                    if (otherItems == null) {
                        otherItems = new ArrayList<>(5);
                    }
                    otherItems.add(room);
                    // Removed rooms skip the ad-context handling.
                    continue;
                }

                String adContext = room.getAdContext();
                // A switch on a null String would throw, so rooms without an ad context are passed
                // over first.
                if (adContext == null) { continue; }
                switch (adContext) {
                    case STATUS_TRENDING:
                        // Trending rooms stay in the listings
                        break;
                    case STATUS_TESTING:
                    case STATUS_HATCHMAS:
                        // Trending rooms and any other ad context keep their page type.
                        room.setPageEndlessType(PageEndlessType.HIDDEN_IN_LISTINGS);
                        break;
                }
            }

            if (otherItems != null) {
                List<Room> items = new ArrayList<>(list);
                // removeAll compares with equals, so any room equal to a removed one is dropped
                // too.
                items.removeAll(otherItems);
                return items;
            } else {
                return list;
            }
        });
        // The proxy's lifecycle follows this service's delegate.
        delegate.addListener(new LifecycleDelegate(requestProxy));
        this.repository = requestProxy.getProxy();
        // Every recent-items result is mapped; an error result, an empty list or a null first
        // entry gives null.
        this.firstItemId = userService.getRecentItems()
                .map(result -> {
                    if (!result.hasDataValue()) { return null; }

                    List<RecentItem> recents = result.getData();
                    if (recents == null || recents.isEmpty()) { return null; }

                    RecentItem item = recents.get(0);
                    if (item == null) { return null; }

                    return item.getId();
                });
    }

    /**
     * Rooms with an id of the form "ab_group1.group2_..." are shown only while every listed
     * A/B test group is active.
     */
    private boolean isRoomVisible(String id) {
        // Ids without the prefix are always visible.
        if (!id.startsWith(AB_TEST_PREFIX)) { return true; }

        // The search starts at index 3, just after the prefix. For example, "ab_red.blue_room"
        // gives end 11 and the groups "red" and "blue".
        int end = id.indexOf('_', 3);
        if (end < 0) {
            Log.e(TAG, "Room " + id + " has no A/B test group ending delimiter");
            // A malformed id is logged, and the room is still shown.
            return true;
        }

        String groupString = id.substring(3, end);
        String[] groups = groupString.split("\\.");

        for (String group : groups) {
            if (!ABTest.isGroupActive(context, group)) {
                return false;
            }
        }

        // Reached only when every listed group is active.
        ABTest.loadSavedGroups(context);
        return true;
    }

    @Override
    public PartialList<ReferencedItem> getItemsByQuery(String tag) {
        // NetworkPartialList supplies limit and offset for each page.
        return new NetworkPartialList<>(requestProxy,
                (limit, offset) -> repository.getItemsByTag(tag, limit, offset));
    }

    @Override
    public Observable<ItemDetails> fetchItem(ItemDetails item, Scheduler scheduler) {
        return requestProxy.observeCachedOn(item, scheduler);
    }

    @Override
    public PartialList<ReferencedItem> getRecommendedItems(int minPlayers, int maxPlayers) {
        return new NetworkPartialList<>(requestProxy,
                (limit, offset) ->
                        repository.getItemsByPlayerCount(limit, offset, minPlayers, maxPlayers));
    }

    @Override
    public PartialList<ReferencedItem> getItemsByCategory(String category) {
        return new NetworkPartialList<>(requestProxy, (limit, offset) ->
                repository.searchItems(limit, offset, category));
    }

    @Override
    public Observable<Result<List<Room>>> getRooms() {
        return repository.getRooms();
    }

    @Override
    public PartialList<UserProfile> getPopularItems(String id) {
        return new NetworkPartialList<>(requestProxy,
                (limit, offset) -> repository.getItemLikes(id, limit, offset));
    }

    @Override
    public Observable<?> updateItemSaved(ItemDetails details, boolean saved) {
        if (DebugFlags.isTestMode()) {
            // In test mode a single placeholder value is returned and nothing is sent.
            return Observable.just(RxUtils.NO_VALUE);
        }

        String itemId = details.getItemId();
        if (itemId == null) {
            // Without an item id, an error is returned before the cache is touched.
            return Observable.error(new Exception("no item ID"));
        }

        // The cached copy, keyed by getId, is updated before the like or unlike request is made.
        requestProxy.transformCached(details.getId(), new ItemDetailsFlagFunc(saved));
        return saved ? repository.likeItem(itemId) : repository.unlikeItem(itemId);
    }

    @Override
    public PartialList<ReferencedItem> getFeaturedItems(String id) {
        return new NetworkPartialList<>(requestProxy,
                (limit, offset) -> repository.getItemsLikedBy(id, limit, offset));
    }

    @Override
    public Observable<Result<RoomBlockGroup>> getItemDetails(String itemId) {
        return repository.getRoomContent(itemId);
    }

    @Override
    public Observable<Result<RoomBlockGroup>> getItemDetailsCached(String itemId) {
        return requestProxy.withNormalRefresh((api) -> api.getRoomContent(itemId));
    }

    @Override
    public PartialList<UserProfile> getChannelItems(String channelId) {
        return new NetworkPartialList<>(requestProxy,
                (limit, offset) -> repository.getItemPlayers(channelId, limit, offset));
    }

    @Override
    public Observable<Boolean> isAvailable() {
        // Emits only when the presence of a recent item changes.
        return firstItemId.map(s -> s != null).distinctUntilChanged();
    }

    @Override
    public Observable<Result<ItemDetails>> getItem(String itemId, String version) {
        // A null or empty id gives an error Result in a normal emission, not an Observable error.
        if (itemId == null || itemId.isEmpty()) {
            Log.e(TAG, "Requested item with null ID", new Exception("from here"));
            return Observable.just(new Result<>(new Exception("no ID"), true));
        }

        return repository.getItemDetails(itemId, version);
    }

    @Override
    public Observable<Result<ItemDetails>> refreshItem(String itemId, String version) {
        if (itemId == null || itemId.isEmpty()) {
            Log.e(TAG, "Refresh item with null ID", new Exception("from here"));
            return Observable.just(new Result<>(new Exception("no ID"), true));
        }

        return requestProxy.withNormalRefresh((api) -> api.getItemDetails(itemId, version));
    }

    @Override
    public void trackItemAction(ItemFeedback feedback) {
        if (DebugFlags.isTestMode()) { return; }

        // The post is tied to the delegate, and its response is passed to a no-op action.
        delegate.attachObservable(repository.postItemFeedback(feedback.getItem(), feedback),
                RxUtils.noopAction1());
    }

    @Override
    public Observable<?> observeItems() {
        // Goes through the same getRooms call that the constructor's transform filters.
        return requestProxy.withNormalRefresh(api -> api.getRooms());
    }
}
