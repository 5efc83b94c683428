/*
 * Backs a multiplayer group's chat: a swappable paged message list follows the current group's
 * chat channel, beside a stream of incoming chat events and a leader flag built from the group and
 * the user id. Each group emission stores the channel id in an AtomicReference and swaps the list
 * source, so sendMessage and the page loader use the most recently seen channel. refresh, called
 * at the end of the constructor, reloads the first page through a RefreshController together with
 * the user's request counts.
 */
package app.multiplayer;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import chat.model.ChatItem;
import app.presenter.AccountService;
import app.presenter.ChatRepository;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.FlagStore;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.rx.RefreshController;
import app.paging.EmptyPartialList;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.util.RxUtils;

import rx.Observable;

public class MultiplayerChatViewModel extends MultiplayerGroupViewModel {
    public static final String CHAT_TAG = "MultiplayerChatVM";
    public final IUserDataService userDataService;
    public final ChatRepository chatService;
    public final ItemCatalog itemRepository;
    public final Observable<PartialList2<ChatItem>> messages;
    public final FlagStore preferences;
    /**
     * Number of messages loadInitialPage asks for, starting at index 0.
     */
    public static final int PAGE_SIZE = 50;
    public final Observable<ChatItem> chatEvents;
    public final EventLogger analytics;
    public final RefreshController<PartialList2<ChatItem>> messagesPager;
    public final PartialList<ChatItem> messagesSubject;
    /**
     * Null until the group subscription sets it, and set back to null when the group or its
     * channel id is null; sendMessage reads it once per call.
     */
    public final AtomicReference<String> channelId = new AtomicReference<>(null);
    public final Observable<Boolean> isLeader;
    public final DialogPresenter dialogs;

    public MultiplayerChatViewModel(IErrorHandler errorHandler,
                                    IUserDataService userDataService,
                                    AccountService gameAnalytics,
                                    ShellNavigator friendService,
                                    ChatRepository chatService,
                                    LobbyStateSource linkedLobbies,
                                    ItemCatalog itemRepository,
                                    FeatureKeys preferences,
                                    EventLogger analytics,
                                    DialogPresenter dialogs,
                                    ItemStore gameLauncher,
                                    SchedulerProvider scheduler) {
        super(errorHandler, userDataService, gameAnalytics, friendService, linkedLobbies, itemRepository, analytics, preferences, gameLauncher, scheduler);

        this.userDataService = userDataService;
        this.chatService = chatService;
        this.itemRepository = itemRepository;
        this.preferences = preferences;
        this.analytics = analytics;
        this.dialogs = dialogs;

        // Set up the initial set of messages to show
        SwappingPartialListSource<ChatItem> messages = new SwappingPartialListSource<>();

        // A null group or a null channel id stores null and swaps in the shared empty list;
        // otherwise the channel's list from chatService replaces the current one. swap gets true
        // as its second argument in both cases.
        subscriptions.attachObservable(
                observeGroup()
                        .map(g -> g == null ? null : g.getChannelId()), channel -> {
                            channelId.set(channel);
                            PartialList<ChatItem> list = channel == null ?
                                    EmptyPartialList.getInstance() :
                                    this.chatService.channel(channel);
                            messages.swap(list, true);
                        });

        // The same SwappingPartialListSource is kept as messagesSubject, so the pager and the
        // messages stream read the source that the subscription above swaps.
        messagesSubject = messages;

        messagesPager = new RefreshController<>(this::loadInitialPage, messagesSubject.get());

        this.messages = messagesSubject.get().compose(handleErrors(null, this::refresh))
                .observeOn(scheduler.getMainScheduler());
        this.chatEvents = chatService.messageStream()
                .observeOn(scheduler.getMainScheduler());
        // combineLatest emits once both the group and the user id have emitted and again when
        // either changes; a null group or any role other than LEADER gives false, and repeated
        // values are dropped.
        this.isLeader = Observable.combineLatest(observeGroup(),
                userIdStream, (g, u) ->
                g != null && g.getMemberRole(u) == GroupMemberRole.LEADER)
                .distinctUntilChanged()
                .observeOn(scheduler.getMainScheduler());
        refresh();
    }

    /**
     * Loads the initial page of messages
     */
    private Observable<?> loadInitialPage() {
        // zip waits for one item from the range reload and one from the request-count reload and
        // emits NO_VALUE; if either completes without emitting, zip emits nothing.
        return Observable.zip(
                messagesSubject.reloadRange(0, PAGE_SIZE),
                userDataService.reloadRequestCounts(),
                (a, b) -> RxUtils.NO_VALUE);
    }

    /**
     * Sends a message in the chat.
     * @param message Chat message to send
     */
    public Observable<?> sendMessage(String message) {
        String channel = channelId.get();
        // With no channel yet nothing is sent; an error is logged and a single NO_VALUE is
        // returned, so callers still get one emission.
        if (channel == null) {
            Log.e(CHAT_TAG, "No channel ID");
            return Observable.just(RxUtils.NO_VALUE);
        } else {
            // The supplier given to bindDefault repeats the send with the captured channel and
            // message, so it uses the channel read at the start of this call even if the group
            // changes later.
            return chatService.sendMessage(channel,
                    message)
                    .compose(bindDefault(() -> this.chatService.sendMessage(channel,
                            message)))
                    .observeOn(schedulers.getMainScheduler());
        }
    }

    /**
     * Checks whether the group is in an expanded mode.
     * @return Whether the group view should be expanded
     */
    public boolean isGroupExpanded() {
        return preferences.isFlagSet("ftu_multiplayer_group_expanded");
    }

    /**
     * Emits once when there is no group or the group is not multiplayer.
     */
    public Observable<?> firstLoadedMessage() {
        // Completes after the first group that is null or not multiplayer; while every emitted
        // group is multiplayer it emits nothing.
        return observeGroupOnMain()
                .filter(g -> g == null || !g.isMultiplayer())
                .take(1);
    }

    public Observable<Boolean> observeRefreshing() {
        return messagesPager.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Asks the player to confirm leaving the group.
     * @param c Context for the dialog
     */
    public void confirmLeaveGroup(Context c) {
        // The confirm action clears the group through multiplayerService and the cancel action
        // does nothing; all four strings are read from the given context.
        dialogs.showActionPrompt(
                c.getString(R.string.multiplayer_leave_group_confirmation_title),
                c.getString(R.string.multiplayer_leave_group_confirmation_message),
                multiplayerService::clearGroup,
                RxUtils.NOOP_ACTION0,
                c.getString(R.string.multiplayer_leave_group_confirmation_action_leave_group),
                c.getString(R.string.multiplayer_leave_group_confirmation_action_cancel)
        );
    }

    public Observable<PartialList2<ChatItem>> observeMessages() {
        return messages;
    }

    public void logCollapse() {
        analytics.logStream(
                LogStream.USER,
                "APP_COLLAPSE_MULTIPLAYERGROUP"
        );
    }

    public void setGroupExpanded() {
        preferences.setFlag("ftu_multiplayer_group_expanded");
    }

    public void refresh() {
        subscribeWith(
                messagesPager.refresh(),
                RxUtils.noopAction1());
    }

    public PartialList<ChatItem> getMessagesSubject() {
        return messagesSubject;
    }

    public void onScrolled(int x, int y) {
        navigator.openAddToGroup(x, y);
    }

    /**
     * handleErrorsForCall gets MINOR severity and a refresh of the same id and version; results
     * arrive on the main scheduler.
     */
    public Observable<ItemDetails> loadItemDetails(String id, String version) {
        return itemRepository.getItem(id, version)
                .compose(handleErrorsForCall(IErrorHandler.Severity.MINOR, () -> itemRepository.refreshItem(
                        id,
                        version)))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<ChatItem> observeChatEvents() {
        return chatEvents;
    }

    /**
     * Observes whether the given participant ID is the active group id.
     * @param participant Participant to check against
     */
    public Observable<Boolean> isSender(String participant) {
        // equals is called on participant, so it must not be null; a null group id only yields
        // false.
        return getActiveGroupId()
                .map(multiplayerId ->
                        participant.equals(multiplayerId));
    }

    /**
     * Observes whether the current player is the leader of the group.
     * @return Whether we are the leader
     */
    public Observable<Boolean> observeIsLeader() {
        return isLeader;
    }
}
