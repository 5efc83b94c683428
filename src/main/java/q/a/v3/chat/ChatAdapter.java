/*
 * Shows a paged chat list in reverse order, turning each message into a row whose view type
 * depends on the kind of part, the sender and whether it continues the message before it. The
 * constructor subscribes to the view model's message list and leader flag. On each new list,
 * syncKeys first updates the ordered sender list that message view types are built from, then
 * updateContinuations rebuilds the entries and marks continuation runs, and finally the adapter
 * redraws and may scroll. getItemViewType and onBindViewHolder map adapter positions to reversed
 * entry indexes and compare neighbouring view types to tell each holder how to join its row to the
 * rows around it.
 */
package q.a.v3.chat;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import app.paging.PartialList2;
import chat.model.ChatItem;
import chat.model.ChatItemPart;
import q.a.v3.paging.PagedViewAdapter;
import app.multiplayer.MultiplayerChatViewModel;

import live.hatch.data.chat.ChatItemEventType;
import live.hatch.data.chat.ChatItemPartType;
import live.hatch.view.chat.ChatItemGameGroupEventViewHolder;
import live.hatch.view.chat.ChatItemGameStartViewHolder;
import live.hatch.view.chat.ChatItemGameSuggestionLeaderViewHolder;
import live.hatch.view.chat.ChatItemGameSuggestionViewHolder;
import live.hatch.view.chat.ChatItemPlayerEventViewHolder;
import live.hatch.view.chat.ChatMessageViewHolder;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

import rx.functions.Action1;

public class ChatAdapter extends PagedViewAdapter<ChatItemViewHolder> {

    private final static String TAG = "ChatAdapter";
    /**
     * Page size handed to the paging base class.
     */
    private static final int PAGE_SIZE = 20;
    private static final int DEFAULT_CAPACITY = 5;

    private final static int VIEW_TYPE_NONE = 0;
    private final static int VIEW_TYPE_LOADING = 1;
    private final static int VIEW_TYPE_PLAYER_EVENT = 2;
    private final static int VIEW_TYPE_GAME_SUGGESTION = 3;
    private final static int VIEW_TYPE_GAME_SUGGESTION_LEADER = 4;
    private final static int VIEW_TYPE_GROUP_EVENT = 5;
    private final static int VIEW_TYPE_CONTINUATION = 6;
    private final static int VIEW_TYPE_GAME_START = 7;
    /**
     * Message rows get this base plus the sender's ordinal. Any type at or above it is a plain
     * message row, which keeps each sender's rows in a separate recycling pool.
     */
    private static final int VIEW_TYPE_MESSAGE_BASE = 1000;



    private final MultiplayerChatViewModel chatData;
    private final Action1<Integer> onNewItemId;

    /**
     * Two same-sender text messages count as one run when their timestamps are less than this many
     * whole minutes apart.
     */
    private static final long MAX_CONTINUATION_MINUTES = 3;

    // message view types already reported through onNewItemId
    private final Collection<Integer> shownIds = new HashSet<>(DEFAULT_CAPACITY);

    // sender ids; a sender's index picks its message view type
    private final List<String> orderedKeys = new ArrayList<>(DEFAULT_CAPACITY * 2);

    /**
     * Entries built from the latest message list; replaced whole by updateContinuations on every
     * update.
     */
    private PartialList2<ChatEntry> entries = PartialList2.createComplete();
    /**
     * Chooses between the leader and non-leader suggestion rows; set by the leader subscription.
     */
    private boolean leader = false;
    /**
     * When false, new message lists no longer trigger the scroll callback.
     */
    private boolean continuationEnabled = true;

    public ChatAdapter(
            Context context,
            MultiplayerChatViewModel chatData,
            Action1<Integer> onScrollToPosition,
            Action1<Integer> onNewItemId,
             Action1<Integer> onInit
            ) {
        super(context, PAGE_SIZE);
        this.chatData = chatData;
        this.onNewItemId = onNewItemId;
        // The continuation view type is reported to the caller once, at construction.
        onInit.call(ChatAdapter.VIEW_TYPE_CONTINUATION);
        setListener(chatData.getMessagesSubject());
        // The order matters: syncKeys must run before the redraw, since message view types read
        // orderedKeys, and updateContinuations sets the continuation flags that getItemViewType
        // reads.
        lifecycleDispatcher.subscribeAction(
                chatData.observeMessages(),
                m -> {
                    syncKeys(m);
                    updateContinuations(m);
                    notifyDataSetChanged();
                    // Passes the index of the last entry, end minus one, to the scroll callback;
                    // an empty list (end 0) skips the scroll.
                    if (continuationEnabled) {
                        int i = entries.getEnd();
                        if (i > 0) {
                            onScrollToPosition.call(i - 1);

                        }
                    }
                }
        );
        // A leader change changes the view type of game suggestions, so every row is redrawn to
        // get the right holder.
        lifecycleDispatcher.subscribeAction(chatData.observeIsLeader(),
                b-> {
                    String message = "Leader: " + b + " in " + Thread.currentThread().getName();
                    this.leader = b;
                    notifyDataSetChanged();
                });
    }

    /**
     * A null event type, or one not listed here, falls back to the loading row; only a game
     * suggestion depends on leader.
     */
    private int getEventViewType(ChatItemEventType eventType) {
        if (eventType == null) {
            return VIEW_TYPE_LOADING;
        } else {
            switch (eventType) {
                case GAME_SUGGESTION:
                    return leader
                            ? VIEW_TYPE_GAME_SUGGESTION_LEADER
                            : VIEW_TYPE_GAME_SUGGESTION;
                case GAME_STARTED:
                    return VIEW_TYPE_GAME_START;
                case PROFILE_GROUP_LEADER_PROMOTED:
                    return VIEW_TYPE_PLAYER_EVENT;
                default:
                    Log.e(TAG, "Unknown chat item event type: " + eventType);
                    return VIEW_TYPE_LOADING;
            }
        }
    }


    /**
     * The holder stores the reversed entry index as its bound position. A position with no loaded
     * entry is left unbound. The neighbour checks compare view types, so two message rows match
     * only when the sender is the same and neither is a continuation, since a continuation has its
     * own type.
     */
    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position) {
        holder.setBoundPosition(reversePosition(position));
        final ChatEntry entry = getEntry(position);
        if (entry == null) {
            return;
        }
        final int viewType = getItemViewType(position);
        final int previousType = getItemViewType(position - 1);
        final int nextType = getItemViewType(position + 1);
        final boolean showingAsPrevious = previousType == viewType;
        final boolean showingAsNext = nextType == viewType;
        holder.bindItem(entry.getChatItem(), entry.getChatItemPart(), showingAsPrevious, showingAsNext, entry.isInContinuationChain());
    }

    @Nullable
    private ChatEntry getEntry(int position) {
        final int reversed = reversePosition(position);
        return entries.get(reversed);
    }

    private int reversePosition(final int position) {
        return getItemCount() - position - 1;
    }

    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new LoadingViewHolder(parent, inflater);
            case VIEW_TYPE_PLAYER_EVENT:
                return new ChatItemPlayerEventViewHolder(parent, inflater);
            case VIEW_TYPE_CONTINUATION:
                return new ChatMessageContinuationViewHolder(parent, inflater);
            case VIEW_TYPE_GAME_SUGGESTION:
                return new ChatItemGameSuggestionViewHolder(parent, inflater, chatData);
            case VIEW_TYPE_GAME_SUGGESTION_LEADER:
                return new ChatItemGameSuggestionLeaderViewHolder(parent, inflater, chatData);
            case VIEW_TYPE_GAME_START:
                return new ChatItemGameStartViewHolder(inflater, parent, chatData);
            case VIEW_TYPE_GROUP_EVENT:
                return new ChatItemGameGroupEventViewHolder(parent, inflater);
            default:
                // Sender ordinals are open-ended, so every type from the base upward shares the
                // message holder; any other unlisted type throws.
                if (viewType >= VIEW_TYPE_MESSAGE_BASE) {
                    return new ChatMessageViewHolder(parent, inflater);
                } else {
                    throw new RuntimeException("Unknown view type: " + viewType);
                }
        }
    }

    @Override
    public void onViewAttachedToWindow(ChatItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The holder is told of attachment after the base handling and of detachment before it.
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(ChatItemViewHolder holder) {
        holder.onViewDetached();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return entries.getEndFor(5);
    }

    @Override
    public int getItemViewType(int position) {
        // A position without a loaded entry, or an entry whose part type is null, shows as a
        // loading row.
        final ChatEntry entry = getEntry(position);
        if (entry == null) {
            return VIEW_TYPE_LOADING;
        } else {
            ChatItemPartType partType = entry.getChatItemPart().getPartType();
            if (partType == null) {
                Log.e(TAG, "Unknown type for chat item");
            }
            return resolveViewType(
                    partType,
                    entry.getChatItemPart().getEventType(),
                    entry.getChatItem().getSenderId(),
                    entry.isContinuation());
        }
    }

    private int resolveViewType(ChatItemPartType partType, ChatItemEventType eventType, String senderId, boolean isContinuation) {
        if (partType == null) {
            return VIEW_TYPE_LOADING;
        } else {
            switch (partType) {
                case TEXT:
                    // A continuation text shares one view type for every sender; otherwise the
                    // type is the base plus the sender's ordinal, so the third sender in
                    // orderedKeys gets 1003.
                    return isContinuation ? VIEW_TYPE_CONTINUATION
                            : (VIEW_TYPE_MESSAGE_BASE + getKeyOrdinal(senderId));
                case JOIN:
                case LEAVE:
                    return VIEW_TYPE_PLAYER_EVENT;
                case GROUP_CREATED:
                    return VIEW_TYPE_GROUP_EVENT;
                case EVENT:
                    return getEventViewType(eventType);
                default:
                    Log.e(TAG, "Unknown chat item type: " + partType);
                    return VIEW_TYPE_LOADING;
            }
        }
    }

    private int getKeyOrdinal(String key) {
        // Ordinal 0 means the sender is not in orderedKeys, giving type 1000; known senders start
        // at 1.
        final int index = orderedKeys.indexOf(key);
        return index < 0 ? 0 : index + 1;
    }

    // updates orderedKeys and reports view types of newly added senders
    private void syncKeys(PartialList2<ChatItem> messages) {
        final Collection<String> allPlayers = new HashSet<>(DEFAULT_CAPACITY * 2);
        for (int j = 0; j < messages.getEnd(); j++) {
            ChatItem item = messages.get(j);
            if (item != null) {
                final String playerId = item.getSenderId();
                if (playerId != null) {
                    allPlayers.add(playerId);
                }
            }
        }
        List<String> toRemoveIds = null;
        for (String id : orderedKeys) {
            if (!allPlayers.contains(id)) {
                if (toRemoveIds == null) {
                    toRemoveIds = new ArrayList<>(DEFAULT_CAPACITY);
                }
                toRemoveIds.add(id);
            }
        }
        if (toRemoveIds != null) {
            orderedKeys.removeAll(toRemoveIds);
        }
        // After this, allPlayers holds only senders not already in orderedKeys.
        allPlayers.removeAll(orderedKeys);
        final int oldSize = orderedKeys.size();
        orderedKeys.addAll(allPlayers);
        // Reports each newly used message view type once, with the same numbering as
        // getKeyOrdinal: a sender appended at index 2 reports 1003. Because shownIds is never
        // cleared, a type that was already reported is not reported again, even if a different
        // sender takes that index later.
        for (int i = oldSize; i < orderedKeys.size(); i++) {
            final int id = i + 1 + VIEW_TYPE_MESSAGE_BASE;
            if (!shownIds.contains(id)) {
                shownIds.add(id);
                onNewItemId.call(id);
            }
        }
    }

    private void updateContinuations(PartialList2<ChatItem> m) {
        // Entries are rebuilt from each message's first part, so the continuation flags always
        // start false before this pass sets them.
        entries = m.mapValues(c -> new ChatEntry(c, c.getFirstPart()));
        String lastName = null;
        ChatEntry previousEntry = null;
        // Walks from the highest index down. A null or non-text entry breaks the run, so a
        // continuation never spans an event or an unloaded slot.
        for (int i = entries.getEnd() - 1; i >= 0; i--) {
            ChatEntry p = entries.get(i);
            if (p == null || p.getChatItemPart().getPartType() != ChatItemPartType.TEXT) {
                lastName = null;
                previousEntry = null;
                continue;
            }
            String name = p.getChatItem().getSenderId();
            boolean continuation = false;
            if (lastName != null && previousEntry != null && lastName.equals(name)) {
                ZonedDateTime firstTime = previousEntry.getChatItem().getCreatedAt();
                ZonedDateTime secondTime = p.getChatItem().getCreatedAt();
                if (firstTime != null
                        && secondTime != null
                        && ChronoUnit.MINUTES.between(firstTime, secondTime) < MAX_CONTINUATION_MINUTES) {
                    continuation = true;
                }
            }
            p.setContinuation(continuation);
            if (previousEntry != null) {
                // The previously visited entry is marked as being in a chain exactly when this
                // entry continues it, so each entry's flag says whether its lower-index neighbour
                // continues it.
                previousEntry.setInContinuationChain(continuation);
            }
            lastName = name;
            previousEntry = p;
        }
    }

    public void setContinuationEnabled(boolean continuationEnabled) {
        this.continuationEnabled = continuationEnabled;
    }

    /**
     * One chat row: a message, the part shown for it, and the two continuation flags written by
     * updateContinuations.
     */
    public static final class ChatEntry {

        private final ChatItem chatItem;
        private final ChatItemPart chatItemPart;
        private boolean continuation = false;
        private boolean inContinuationChain = false;

        public ChatEntry(ChatItem chatItem, ChatItemPart chatItemPart) {
            this.chatItem = chatItem;
            this.chatItemPart = chatItemPart;
        }

        public ChatItem getChatItem() {
            return chatItem;
        }

        public ChatItemPart getChatItemPart() {
            return chatItemPart;
        }

        public ChatItemPartType getPartType() {
            return chatItemPart.getPartType();
        }

        public boolean isContinuation() {
            return continuation;
        }

        public boolean isInContinuationChain() {
            return inContinuationChain;
        }

        public void setContinuation(boolean continuation) {
            this.continuation = continuation;
        }

        public void setInContinuationChain(boolean inContinuationChain) {
            this.inContinuationChain = inContinuationChain;
        }

        @Override
        public String toString() {
            return "ChatEntry{" +
                    "chatItem=" + chatItem +
                    ", chatItemPart=" + chatItemPart +
                    ", continuation=" + continuation +
                    ", inContinuationChain=" + inContinuationChain +
                    '}';
        }
    }
}
