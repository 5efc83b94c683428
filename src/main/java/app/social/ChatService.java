/*
 * Keeps a cache of paged message lists, one per chat channel, and keeps those lists current from
 * socket events. channel() lazily creates a CursorPartialList whose loader fetches a page and
 * fills in sender profiles. onResult subscribes to created and updated events under the shared
 * lock. A created message is given its sender's profile, put at the front of its cached channel
 * and emitted on messageStream. An updated message replaces the matching items.
 */
package app.social;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.service.IUserDataService;

import app.api.ChatApi;
import app.model.Mergeable;
import chat.model.ChatItem;
import chat.model.ChatItemUpdate;
import chat.model.SendMessageRequest;
import app.linking.token.UserProfile;
import app.paging.CursorPartialList;
import app.paging.DelegatingPartialListSource;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.result.Result;
import app.presenter.ChatRepository;
import app.presenter.ConnectionState;
import app.presenter.DataServices;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.socket.TypedEvent;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ChatService extends DelegatingLifecycle implements ChatRepository {
    public static final String TAG = "ChatS";
    public static final String CREATED_EVENT = "chat:message:created";
    public static final String UPDATED_EVENT = "chat:message:updated";

    public final NetworkRequestProxy<ChatApi, ChatApi, String> proxy;

    /**
     * Holds at most one list per channel id. channel() fills it and removeChannel empties it,
     * destroying the list it removes.
     */
    public final Map<String, PartialList<ChatItem>> channelsById = new ConcurrentHashMap<>(2);

    /**
     * Emits each created message once its sender has been attached, whether or not that channel
     * has a cached list.
     */
    public final PublishSubject<ChatItem> messageSubject = PublishSubject.create();

    /**
     * Guards creating a channel in channel() and the list changes made by the two socket handlers.
     */
    public final Object lock = new Object();

    public final IUserDataService userDataService;
    public final ChatApi messages;

    public ChatService(AuthController authController, DataServices dataServices, ViewStateProvider viewStateProvider, IUserDataService userDataService) {
        this.userDataService = userDataService;

        this.proxy = new NetworkRequestProxy<>(ChatApi.class, ChatApi.class, authController.observeTokens(), dataServices, viewStateProvider, authController);
        this.messages = this.proxy.getProxy();
    }

    /**
     * Collects the distinct sender ids of items 0 to getEnd and fetches them in one getUsersByIds
     * call. For example, senders a, a and b give one request for {a, b}. It then returns a new
     * update whose results are a copy of the list, with each matched item replaced by a copy that
     * carries its profile; metadata is carried over unchanged.
     */
    private Observable<Result<ChatItemUpdate>> fillProfiles(Result<ChatItemUpdate> result, boolean includeProfiles) {
        ChatItemUpdate update = result.getData();
        if (update != null && update.getResults() != null) {
            PartialList2<ChatItem> items = update.getResults();
            HashSet<String> set = new HashSet<>(5);
            for (int idx = 0; idx < items.getEnd(); idx++) {
                ChatItem input = items.get(idx);
                if (input != null && input.getSenderId() != null) {
                    set.add(input.getSenderId());
                }
            }
            // No sender ids means there is nothing to look up, so the original result passes
            // through without a request.
            if (set.isEmpty()) {
                return Observable.just(result);
            }
            return userDataService.getUsersByIds(set, includeProfiles)
                    .compose(Result.mapData(profiles -> {

                        // Works on a copy of the list and on copies of the items, so the page
                        // received from the API is left unmodified.
                        PartialList2<ChatItem> chatItems = PartialList2.copyOf(items);
                        loop0:
                        for (int idx = 0; idx < items.getEnd(); idx++) {
                            ChatItem item = items.get(idx);
                            if (item != null && item.getSenderId() != null) {
                                String senderId = item.getSenderId();
                                for (UserProfile up : profiles) {
                                    if (senderId.equals(up.getId())) {
                                        item = item.copy();
                                        item.setSender(up);
                                        chatItems.putValue(idx, item);
                                        // Stops at the first profile whose id matches; items
                                        // without a match keep their original sender.
                                        continue loop0;
                                    }
                                }
                            }
                        }
                        ChatItemUpdate updateCopy = new ChatItemUpdate();
                        updateCopy.setResults(chatItems);
                        updateCopy.setMetadata(update.getMetadata());
                        return updateCopy;
                    }))
                    .doOnNext(r -> {
                        String message = "Filled with profiles: " + r;
                    });
        }
        // A result with null data or null results is passed on unchanged.
        return Observable.just(result);
    }

    public static String senderId(Mergeable<?> t) {
        return t == null ? null : t.getId();
    }

    @Override
    public void onResult(ConnectionState result) {
        // Each event type is registered on the connection before its messages are observed, here
        // and for UPDATED_EVENT.
        TypedEvent<ChatItem> event = new TypedEvent<>(CREATED_EVENT, new TypeToken<ChatItem>() {
        });
        result.registerEvent(event);
        // concatMap keeps the order of incoming messages while each waits for the first emission
        // of its sender's profile. A profile error is logged and a missing profile gives null;
        // both are then dropped by the final filter.
        delegate.attachObservable(
                result.observeMessages(CREATED_EVENT, ChatItem.class)
                        .filter(c -> c != null && c.getSenderId() != null && c.getChannelId() != null)
                        .concatMap(c -> userDataService.observeProfile(c.getSenderId())
                                .take(1)
                                .map(r -> {
                                    if (r.getError() != null) {
                                        Log.e(TAG, "Message sender retrieval error", r.getError());
                                        return null;
                                    }
                                    if (r.getData() == null) return null;
                                    return c.withSender(r.getData());
                                }))
                        .filter(c -> c != null),
                c -> {
                    String message = "Channel message: " + c;
                    String channelId = c.getChannelId();
                    synchronized (lock) {
                        // Only a channel already cached here is changed; messages for other
                        // channels reach only messageSubject.
                        PartialList<ChatItem> channel = channelsById.get(channelId);
                        if (channel != null) {
                            final String newId = c.getId();
                            if (newId != null) {
                                // Removes any entry with the same id before inserting, so a
                                // message already in the list is not shown twice.
                                channel.removeIf(c2 -> newId.equals(c2.getId()));
                            }

                            channel.setItem(0, c);
                        }
                        // Emitted inside the lock, so subscribers see messages in the same order
                        // in which they were applied to the lists.
                        messageSubject.onNext(c);
                    }
                });

        TypedEvent<ChatItem> updateEvent = new TypedEvent<>(UPDATED_EVENT, new TypeToken<ChatItem>() {
        });
        result.registerEvent(updateEvent);
        delegate.attachObservable(result.observeMessages(UPDATED_EVENT, ChatItem.class)
                        .filter(c -> c != null && c.getId() != null && c.getChannelId() != null),
                c -> {
                    String channelId = c.getChannelId();
                    String itemId = c.getId();
                    synchronized (lock) {
                        PartialList<ChatItem> channel = channelsById.get(channelId);
                        if (channel != null) {
                            // Replaces matching items through a listener given to the list. Each
                            // replacement is a copy of the update with the old item's sender,
                            // because update events are not enriched with a profile here.
                            channel
                                    .addListener(list ->
                                            list.replaceMatching(item -> itemId.equals(item.getId()), old -> {
                                                ChatItem updated = c.copy();
                                                updated.setSender(old.getSender());
                                                return updated;
                                            }));
                        }
                    }
                });

    }

    @Override
    public void removeChannel(String channelId) {
        // Removing before destroying means a later channel() call for this id builds a new list.
        PartialList<ChatItem> removed = channelsById.remove(channelId);
        if (removed != null) {
            removed.destroy();
        }
    }

    @Override
    public Observable<?> sendMessage(String channelId, String text) {
        return messages.sendChatMessage(new SendMessageRequest(channelId, text));
    }

    @Override
    public PartialList<ChatItem> channel(String channelId) {
        synchronized (lock) {
            PartialList<ChatItem> channel = channelsById.get(channelId);
            if (channel == null) {
                // The loader receives a cursor id, a limit and an include flag that is passed to
                // the profile lookup. With limit 0 the raw request is returned without profile
                // filling, and a null request is passed on as null.
                channel = new CursorPartialList<>(proxy,
                        (id, limit, include) -> {
                            Observable<Result<ChatItemUpdate>> baseObservable = messages.getChatMessages(channelId, id, limit);
                            if (limit == 0) {
                                return baseObservable;
                            }

                            return baseObservable == null ? null :
                                    baseObservable.switchMap(r -> fillProfiles(r, include));
                        });
                channelsById.put(channelId, channel);
            }
            // Every call returns a new wrapper around the same cached list.
            return new DelegatingPartialListSource<>(channel);
        }
    }

    @Override
    public Observable<ChatItem> messageStream() {
        return messageSubject;
    }

    @Override
    public void pushMessage(String channelId, ChatItem item) {
        // Creates the channel list if needed, then puts the item at the front; unlike the
        // created-event handler, it does not first remove an entry with the same id.
        channel(channelId).setItem(0, item);
    }
}
