/*
 * Extends the group view model for one queued lobby, identified by the id passed at construction.
 * It adds active group ids that differ from this lobby, a constant true stream, and the name of
 * the item the group or lobby plays. The lobby actions log analytics tagged with the lobby id:
 * hiding the queue leaves the group for this lobby, and cancelling it leaves the lobby through the
 * queue service.
 */
package app.multiplayer;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.util.Collections;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.presenter.AccountService;
import app.presenter.EnabledCheck;
import app.presenter.FeatureKeys;
import app.presenter.FriendsPresenter;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

import rx.Observable;

public class MultiplayerLobbyViewModel extends MultiplayerGroupViewModel {
    public final String lobbyId;
    public final FriendsPresenter queueService;
    public final EventLogger lobbyAnalytics;
    public final Observable<?> otherGroupIdStream;
    public final Observable<Boolean> alwaysTrueStream;
    public final Observable<String> lobbyItemStream;

    public MultiplayerLobbyViewModel(@NonNull String lobbyId,
                                     @NonNull IErrorHandler errorHandler,
                                     @NonNull FriendsPresenter queueService,
                                     @NonNull AccountService multiplayerService,
                                     @NonNull IUserDataService userDataService,
                                     @NonNull ShellNavigator navigator,
                                     @NonNull LobbyStateSource lobbyStateSource,
                                     @NonNull ItemCatalog itemRepository,
                                     @NonNull EnabledCheck kidsModeCheck,
                                     @NonNull EventLogger analytics,
                                     @NonNull FeatureKeys onboardingState,
                                     @NonNull ItemStore gameStarter,
                                     @NonNull SchedulerProvider schedulers) {

        super(errorHandler, userDataService, multiplayerService, navigator,
                lobbyStateSource, itemRepository, analytics,
                onboardingState, gameStarter, schedulers);
        this.lobbyId = lobbyId;
        this.queueService = queueService;
        this.lobbyAnalytics = analytics;
        // The filter removes only this lobby's own id; nulls from `getActiveGroupId` still pass,
        // because `lobbyId.equals(null)` is false. Example: for lobby "L1", emissions "L1", "L2",
        // null give "L2", null.
        this.otherGroupIdStream = getActiveGroupId().filter(id -> !lobbyId.equals(id));
        // Emits true once and completes.
        this.alwaysTrueStream = Observable.just(Boolean.TRUE);
        // Emits the group's parent item's name; without a group (a player queueing alone), the
        // name of the item the lobby plays; null when neither is known. switchMap cancels the
        // previous item lookup when the group or the lobby's item changes.
        this.lobbyItemStream = observeGroupOnMain()
                .switchMap(group -> group != null
                        ? Observable.just(Pair.create(group.getParentItemId(), group.getParentItemVersionId()))
                        : lobbyStateStream.map(lobby -> lobby == null ? null
                                : Pair.create(lobby.getItemId(), lobby.getItemVersionId())).distinctUntilChanged())
                .switchMap(item -> {
                    // A null pair, meaning no lobby, or a missing item id yields a null name
                    // without any lookup.
                    final String itemId = item == null ? null : item.first;
                    if (itemId == null) {
                        return Observable.just(null);
                    }
                    final String version = item.second;
                    // MINOR severity is passed for a failed name lookup, with a refresh of the
                    // same item as the retry call.
                    return itemRepository.getItem(itemId, version)
                            .compose(handleErrorsForCall(IErrorHandler.Severity.MINOR,
                                    () -> itemRepository.refreshItem(itemId, version)))
                            .map(ItemDetails::getName);
                })
                .observeOn(schedulers.getMainScheduler());
    }

    public static Observable getCurrentUserStream(final AccountService presenter) {
        // Returns the presenter's current-group fetch as a raw Observable.
        return presenter.fetchCurrentGroup();
    }

    public static Boolean isLeaderOrNull(GroupMemberRole role) {
        // A null role counts as leader: null or LEADER gives true, and PLAYER gives false.
        return role == null || role == GroupMemberRole.LEADER;
    }

    public Observable<?> getOtherGroupIds() {
        return otherGroupIdStream;
    }

    public void hideQueue() {
        // Logs, then leaves the group for this lobby id, where `expandQueue` passes null.
        lobbyAnalytics.logStreamWithContext(LogStream.USER, "APP_HIDE_MULTIPLAYERQUEUE",
                Collections.singletonMap("lobbyId", lobbyId));
        multiplayerService.leaveGroup(lobbyId);
    }

    public void cancelQueue() {
        // Leaves the lobby before logging the cancel event.
        queueService.leaveLobby();
        lobbyAnalytics.logStreamWithContext(LogStream.USER, "APP_CANCEL_MULTIPLAYERQUEUE",
                Collections.singletonMap("lobbyId", lobbyId));
    }

    public Observable<Boolean> getAlwaysTrue() {
        return alwaysTrueStream;
    }

    public Observable<String> getLobbyItem() {
        return lobbyItemStream;
    }
}
