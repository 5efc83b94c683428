/*
 * Runs a tag-based game playlist whose shared state is currentPlaylist, guarded by lock, and the
 * currentItemId subject. addToPlaylist builds the playlist, picks an item and launches it.
 * setItemStatus removes the item, saves the rest as JSON and picks again. Subscribers see each
 * choice through currentItemId, via observeItems and observeOwned. clearPlaylist and resetItems
 * drop the in-memory playlist and emit null, so the next pick must come from a new addToPlaylist
 * call.
 */
package playlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.EnvironmentState;

import app.paging.PartialList;
import app.result.Result;
import app.catalog.model.IndexedLabel;
import app.catalog.model.ItemPlaylist;
import app.catalog.model.ReferencedItem;
import app.presenter.AppConfig;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.presenter.PlaylistPresenter;
import app.presenter.GameLauncher;
import app.audio.aac.DelegatingLifecycle;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

/**
 * Plays random games from a tagged group of items. Starting a playlist fetches the first page of
 * items for its tag and stores them; each reported item is removed from the stored playlist and a
 * random remaining item is chosen next.
 */
public class GamePlaylistManager extends DelegatingLifecycle implements PlaylistPresenter {
    public static final String TAG = "GamePlaylistS";
    public static final String PREFS_NAME = "game_playlist";
    public static final String CURRENT_PLAYLIST_KEY = "current_playlist";
    /**
     * Only the range from 0 to this size is reloaded before the list is read.
     */
    public static final int PAGE_SIZE = 20;

    public static final String PLAYLIST_ID_ONE = "5b9b73ca4e3a3c000f32ad95";
    public static final String PLAYLIST_ID_TWO = "59df27104dd232001bef20c5";
    public static final String PLAYLIST_ID_THREE = "59ddec3261bca2001b4dd8c6";

    /**
     * Each entry pairs a string resource with a tag id. Several titles share one tag here, so they
     * draw games from the same items.
     */
    public static final IndexedLabel[] legacyPlaylists = new IndexedLabel[] {
            new IndexedLabel(R.string.game_playlist_saving_the_universe, PLAYLIST_ID_ONE),
            new IndexedLabel(R.string.game_playlist_solving_a_puzzle, PLAYLIST_ID_THREE),
            new IndexedLabel(R.string.game_playlist_something_sporty, PLAYLIST_ID_TWO),
            new IndexedLabel(R.string.game_playlist_beating_someones_high_score, PLAYLIST_ID_THREE),
            new IndexedLabel(R.string.game_playlist_some_good_old_action, PLAYLIST_ID_TWO)
    };

    /**
     * Used outside the TEST environment; each title here has its own tag id.
     */
    public static final IndexedLabel[] defaultPlaylists = new IndexedLabel[] {
            new IndexedLabel(R.string.game_playlist_saving_the_universe, "5b9f5be8480c0b001049884e"),
            new IndexedLabel(R.string.game_playlist_solving_a_puzzle, "5b9f5bebbfd5cd000f518f49"),
            new IndexedLabel(R.string.game_playlist_something_sporty, "5b9f5beebfd5cd000f518f4a"),
            new IndexedLabel(R.string.game_playlist_beating_someones_high_score, "5b9f5bf1480c0b001049884f"),
            new IndexedLabel(R.string.game_playlist_some_good_old_action, "5ba49d1d6ba767000f628f9d")
    };

    /**
     * Chosen once in the constructor from the environment state and never changed.
     */
    public final IndexedLabel[] playlists;
    public final Context context;
    public final ItemCatalog itemRepository;
    public final GameLauncher sessionManager;
    public final SharedPreferences prefs;
    public final EventLogger analytics;
    public final Random random = new Random();
    public final Gson gson = new Gson();
    /**
     * Null when no playlist is active. Read and written only under lock, and setItemStatus changes
     * its item list in place.
     */
    public ItemPlaylist currentPlaylist = null;
    /**
     * Id of the item to play next, or null when there is none. A BehaviorSubject replays the
     * latest id to each new subscriber, but it starts with no value.
     */
    public final BehaviorSubject<String> currentItemId = BehaviorSubject.create();
    /**
     * Guards currentPlaylist and each emission that depends on it, so an id is always chosen from
     * the playlist it was published with.
     */
    public final Object lock = new Object();

    public GamePlaylistManager(Context context,
                               ItemCatalog itemRepository,
                               GameLauncher sessionManager,
                               AppConfig config,
                               EventLogger analytics) {
        this.context = context;
        this.itemRepository = itemRepository;
        this.sessionManager = sessionManager;
        // The stored playlist lives in this private preferences file under CURRENT_PLAYLIST_KEY.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.analytics = analytics;

        // Load playlist if one exists
        String json = prefs.getString(CURRENT_PLAYLIST_KEY, null);
        if (json != null) {
            try {
                // Stored JSON that fails to parse is logged and skipped, leaving currentPlaylist
                // null so no item is restored.
                currentPlaylist = gson.fromJson(json, ItemPlaylist.class);
            } catch (Exception e) {
                Log.e(TAG, "Playlist loading error", e);
            }
        }

        if (currentPlaylist != null) {
            // Restore an item ID from an existing playlist
            pickNextItem();
        }

        // At each game start, the in-memory playlist is dropped, including one restored above; the
        // stored entry is kept.
        sessionManager.setOnGameStartAction(this::clearPlaylist);

        // The test environment uses its own set of tags
        if (config.getState() != EnvironmentState.TEST) {
            playlists = defaultPlaylists;
        } else {
            playlists = legacyPlaylists;
        }
    }

    /**
     * Publishes a random remaining item id, or null once the list is empty. addToPlaylist and
     * setItemStatus call it while already holding lock; Java monitors are reentrant, so the nested
     * synchronized block does not deadlock.
     */
    private void pickNextItem() {
        synchronized (lock) {
            if (currentPlaylist == null) {
                Log.e(TAG, "No current playlist!");
                return;
            }

            List<ReferencedItem> items = currentPlaylist.getItems();
            if (items.isEmpty()) {
                // Null makes observeOwned report false, while observeItems filters it out and
                // emits nothing more.
                currentItemId.onNext(null);
            } else {
                // nextInt(size) returns an index from 0 to size minus 1. For example, with 3 items
                // left each has a one-in-three chance, and an item removed by setItemStatus cannot
                // come back.
                ReferencedItem item = items.get(random.nextInt(items.size()));
                currentItemId.onNext(item.getId());
            }
        }
    }

    @Override
    public Observable<?> addToPlaylist(IndexedLabel entry) {
        // The entry's label is logged as tagId, used as the catalog query and kept as the
        // playlist's tag id. Its index is read as a string resource for the display name.
        analytics.logStreamWithContext(LogStream.USER, "APP_START_PLAYLIST", Collections.singletonMap("tagId", entry.getLabel()));
        String playlistName = entry.getLabel();
        final PartialList<ReferencedItem> itemsOrig = itemRepository.getItemsByQuery(playlistName);
        // doOnTerminate and doOnUnsubscribe can both fire for one stream. compareAndSet lets only
        // the first caller destroy the list, even across threads.
        final AtomicBoolean destroyed = new AtomicBoolean(false);
        final Action0 destroyOnce = () -> {
            if (destroyed.compareAndSet(false, true)) {
                itemsOrig.destroy();
            }
        };
        return itemsOrig.reloadRange(0, PAGE_SIZE)
                .switchMap(list -> itemsOrig.get())
                .compose(Result.getOrThrow())
                .switchMap(referencedItems -> {
                    synchronized (lock) {
                        String name = context.getString(entry.getIndex());
                        // Any earlier playlist is replaced. Building it under lock keeps
                        // setItemStatus and pickNextItem from seeing the field change midway.
                        currentPlaylist = new ItemPlaylist(name,
                                referencedItems.toList(), entry.getLabel());
                        // An empty result clears the current id and fails the stream, so no game
                        // is launched.
                        if (currentPlaylist.getItems().isEmpty()) {
                            currentItemId.onNext(null);
                            return Observable.error(new Exception("no items in playlist"));
                        }
                        // The id is picked before observeItems is subscribed. Because the subject
                        // replays its latest value, the first emission is this item.
                        pickNextItem();
                        // getOrThrow turns a failed item lookup into an error of the whole stream.
                        return observeItems().compose(Result.getOrThrow());
                    }
                })
                // Take a single element, so when we move to the next item it will not be included
                .take(1)
                .doOnNext(item -> setItemStatus(item.getItemId(), "INITIAL"))
                .switchMap(item -> sessionManager.observeLaunch(item,
                        item,
                        null,
                        null))
                // Destroy the fetched list once the stream ends or is unsubscribed
                .doOnTerminate(destroyOnce)
                .doOnUnsubscribe(destroyOnce);
    }

    @Override
    public Observable<Result<ItemDetails>> observeItems() {
        // switchMap drops a lookup still pending when a newer id arrives. Because the subject
        // replays, a new subscriber first gets the current item.
        return currentItemId
                .filter(item -> item != null)
                .switchMap(id -> itemRepository.getItem(id, null))
                .doOnNext(next -> {
                    String message = "Retrieve next result: " + next;
                });
    }

    @Override
    public void setItemStatus(String itemId, String context) {
        // Removes the reported item, saves the shorter playlist and picks the next one. It logs
        // and returns early when the id is null, no playlist is active, or the id is not in the
        // list.
        if (itemId == null) {
            Log.e(TAG, "ID is null");
            return;
        }

        // Sized for the three keys it can hold; tagId is left out when the playlist has none.
        HashMap<String, String> logContext = new HashMap<>(3);
        synchronized (lock) {
            if (currentPlaylist == null) {
                Log.e(TAG, "No current playlist");
                return;
            }

            if (currentPlaylist.getTagId() != null) {
                logContext.put("tagId", currentPlaylist.getTagId());
            }
            logContext.put("context", context);
            logContext.put("itemId", itemId);


            List<ReferencedItem> items = currentPlaylist.getItems();
            ReferencedItem itemFound = null;
            // Linear search that stops at the first item whose id matches; any later duplicate
            // stays in the list.
            for (ReferencedItem item : items) {
                if (itemId.equals(item.getId())) {
                    itemFound = item;
                    break;
                }
            }

            if (itemFound == null) {
                Log.e(TAG, "Item not found in playlist: " + itemId);
                return;
            }

            // Removes from the list owned by currentPlaylist in place. List.remove throws
            // UnsupportedOperationException if getItems returns an unmodifiable list.
            items.remove(itemFound);
            String removedMessage = "Removed from playlist: " + itemFound;
            // The whole remaining playlist is written back, so a restart restores only the
            // unplayed items. apply writes asynchronously.
            String json = gson.toJson(currentPlaylist);
            prefs.edit()
                    .putString(CURRENT_PLAYLIST_KEY, json)
                    .apply();
            // Picking inside the same lock means the published id always comes from the list just
            // saved.
            pickNextItem();
        }

        // Logged after the lock is released, using the map filled while holding it.
        analytics.logStreamWithContext(LogStream.USER, "APP_NEXT_PLAYLIST", logContext);

    }

    @Override
    public Observable<Result<List<IndexedLabel>>> observePlaylist() {
        // Fixed list of playlists
        return Observable.just(new Result<>(Arrays.asList(playlists), true));
    }

    @Override
    public String getCurrentId() {
        synchronized (lock) {
            if (currentPlaylist == null) {
                return null;
            }
            return currentPlaylist.getName();
        }
    }

    @Override
    public Observable<Boolean> observeOwned() {
        return currentItemId.map(itemId -> itemId != null);
    }

    @Override
    public void resetItems() {
        String tagId;
        synchronized (lock) {
            tagId = currentPlaylist == null ? null : currentPlaylist.getTagId();
            currentPlaylist = null;
            currentItemId.onNext(null);
        }

        if (tagId != null) {
            analytics.logStreamWithContext(LogStream.USER, "APP_QUIT_PLAYLIST", Collections.singletonMap("tagId", tagId));
        }
    }

    @Override
    public void clearPlaylist() {
        synchronized (lock) {
            if (currentPlaylist == null) {
                return;
            }

            currentPlaylist = null;
            currentItemId.onNext(null);
        }
    }
}
