/*
 * Tracks the clients in a multiplayer game and, for each client with an ID, a session that pairs
 * its info with a loaded user profile. updateClients is the entry point. Under a shared lock it
 * publishes the client list, reconciles the session list against it and starts profile loads for
 * new clients. Those results are added later, and only if the client is still present. Derived
 * streams filter the session and client lists for the master, the local client, the others and
 * input state. A player list presenter is fed from the sessions, and invite state changes become
 * join or message calls on the game service, bound to this lifecycle.
 */
package app.game.viewmodel;

import android.util.Pair;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import local.glow.ClientInfo;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.result.Result;
import app.game.players.PlayerEntry;
import app.game.players.PlayerListPresenter;
import app.linking.token.UserProfile;
import app.core.presenter.GameService;
import app.presenter.NotificationSink;
import app.presenter.SchedulerProvider;
import app.audio.aac.DelegatingLifecycle;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public abstract class MultiplayerSessionViewModel extends DelegatingLifecycle {

    /**
     * Returns a copy with the first session of the same client ID removed and the new session
     * appended, so a replaced entry moves to the end: A, B, C plus B' gives A, C, B'. A session
     * with a null ID is always appended.
     */
    public static List<ClientSession> replaceOrAppend(List<ClientSession> oldInfo, ClientSession newInfo) {
        final ArrayList<ClientSession> newList = new ArrayList<>(oldInfo);
        final String clientId = newInfo.getClientInfo().getClientId();
        if (clientId != null) {
            for (ClientSession info : newList) {
                if (clientId.equals(info.getClientInfo().getClientId())) {
                    newList.remove(info);
                    break;
                }
            }
        }

        newList.add(newInfo);

        return newList;
    }

    /**
     * Keeps every session whose ID differs from sessionId, not only the first: IDs A, B, A with
     * sessionId A give B. sessionId must be non-null whenever the list is non-empty.
     */
    public static List<ClientSession> excludeFirst(List<ClientSession> infos, final String sessionId) {
        Stream stream = Stream.of(infos);
        Predicate<ClientSession> predicate = info -> !sessionId.equals(info.getClientInfo().getClientId());
        Iterator<ClientSession> iterator = new ObjFilter<>(stream.iterator(), predicate);
        final ArrayList<ClientSession> result = new ArrayList<>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    /**
     * First session with the given client ID, or Optional.empty() if none match. clientId must be non-null.
     */
    public static Optional<ClientSession> findSession(List<ClientSession> sessions, final String clientId) {
        Stream stream = Stream.of(sessions);
        Predicate<ClientSession> predicate = session -> clientId.equals(session.getClientInfo().getClientId());
        Iterator<ClientSession> iterator = new ObjFilter<>(stream.iterator(), predicate);
        if (iterator.hasNext()) {
            return Optional.of(iterator.next());
        }
        return Optional.empty();
    }

    /**
     * First client with the given ID, or Optional.empty() if none match. clientId must be non-null.
     */
    public static Optional<ClientInfo> findClient(List<ClientInfo> clients, String clientId) {
        Stream stream = Stream.of(clients);
        Predicate<ClientInfo> predicate = clientInfo -> clientId.equals(clientInfo.getClientId());
        Iterator<ClientInfo> iterator = new ObjFilter<>(stream.iterator(), predicate);
        if (iterator.hasNext()) {
            return Optional.of(iterator.next());
        }
        return Optional.empty();
    }

    public final GameService gameService;
    /**
     * Latest clients keyed by ID, rebuilt by updateClients and read under the lock.
     */
    public final Map<String, ClientInfo> clientsById = new HashMap<>(4);
    public final IUserDataService userDataService;
    public final NotificationSink sessionSource;
    public final PlayerListPresenter feed;
    public final SchedulerProvider schedulers;
    /**
     * One entry per client whose profile has loaded; each change publishes a new list instead of
     * mutating the current one.
     */
    public final BehaviorSubject<List<ClientSession>> sessions = BehaviorSubject.create(Collections.emptyList());
    public final BehaviorSubject<List<ClientInfo>> clientInfos = BehaviorSubject.create(Collections.emptyList());
    /**
     * The local client's input flag; it has no value until updateClients sees the local client.
     */
    public final BehaviorSubject<Boolean> hasInput = BehaviorSubject.create();
    public final BehaviorSubject<String> localClientId = BehaviorSubject.create();
    public final Func0<String> clientIdProvider;
    /**
     * Serializes updateClients, profile arrivals and reads of clientsById and the local ID.
     */
    public final Object lock = new Object();

    public MultiplayerSessionViewModel(String ownClientId, Observable<String> feedClientIdSrc,
            GameService gameService, IUserDataService userDataService, NotificationSink sessionSource,
            SchedulerProvider schedulers, Func0<String> clientIdProvider) {
        // Set first, so the local ID subject already holds a value when the derived streams are
        // built below.
        setLocalClientId(ownClientId);
        this.gameService = gameService;
        this.userDataService = userDataService;
        this.sessionSource = sessionSource;
        this.schedulers = schedulers;
        this.clientIdProvider = clientIdProvider;

        // Profiles of the current sessions, in session order, for the player list.
        Observable<List<UserProfile>> userSessions = sessions.map(list -> RxUtils.collectBlocking(list, o -> o.map(ClientSession::getSession)));

        // The initial friends list is fetched here once, when observeInitialSession is called.
        feed = new PlayerListPresenter(observeInitialSession(), userSessions, Observable.just(sessionSource),
                observeClientIdsWithInput(), feedClientIdSrc);
    }

    /**
     * Loads the client's profile once and then, under the lock, adds or replaces its session. This
     * happens only if the client is still in the latest client list, so a profile that arrives
     * after the client left is dropped. Clients with no ID get no session.
     */
    private void subscribeToSession(final ClientInfo info) {
        final String clientId = info.getClientId();
        if (clientId == null)
            return;
        delegate.attachObservable(userDataService.observeProfile(clientId)
                .take(1).compose(Result.getOrThrow()), session -> {
            synchronized (lock) {
                if (!hasClient(clientId))
                    return;
                ClientSession clientSession = new ClientSession(info, session);
                List<ClientSession> newSessions = replaceOrAppend(sessions.getValue(), clientSession);
                sessions.onNext(newSessions);
            }
        });
    }


    public abstract <T> Observable.Transformer<Result<T>, T> composeErrors(
            IErrorHandler.Severity severity, Action0 retryAction);

    public Observable<?> refreshFeed() {
        return feed.refresh();
    }

    public void sendCtrlMessage1(String clientId) {
        ClientInfo.sendClientCtrlMessage(clientId, 1);
    }

    /**
     * Publishes the list, then reconciles sessions in three passes. Existing sessions whose
     * ClientInfo object changed are rebuilt with the new info and the old profile. Clients without
     * a session get a profile load. Sessions whose client is gone are removed. Example: sessions
     * A, B and clients A', C give A' at once, B removed, and C later when its profile arrives.
     */
    public void updateClients(List<ClientInfo> clients) {
        synchronized (lock) {
            String ownClientId = getLocalClientId();

            // Only the local client's entry updates hasInput.
            if (ownClientId != null) {
                for (ClientInfo info : clients) {
                    if (info != null && ownClientId.equals(info.getClientId())) {
                        hasInput.onNext(info.hasInput());
                    }
                }
            }

            // Published before any profile load starts, so a load that completes immediately
            // already passes hasClient.
            clientInfos.onNext(new ArrayList<>(clients));
            clientsById.clear();
            for (ClientInfo client : clients) {
                clientsById.put(client.getClientId(), client);
            }

            List<ClientSession> oldSessions = sessions.getValue();
            List<ClientInfo> newClients = null;
            ArrayList<ClientSession> refreshed = null;

            for (ClientInfo info : clients) {
                String clientId = info.getClientId();
                if (clientId == null)
                    continue;

                boolean isAlreadyAdded = false;

                for (ClientSession session : oldSessions) {
                    if (clientId.equals(session.getClientInfo().getClientId())) {
                        isAlreadyAdded = true;
                        // This is a reference comparison, so an equal but new ClientInfo object
                        // still triggers a replacement.
                        if (session.getClientInfo() != info) {
                            if (refreshed == null) {
                                refreshed = new ArrayList<>(oldSessions);
                            }
                            // indexOf uses the ID-based equals, so it finds this session's
                            // position.
                            refreshed.set(refreshed.indexOf(session), new ClientSession(info, session.getSession()));
                        }
                        break;
                    }
                }

                if (!isAlreadyAdded) {
                    if (newClients == null) {
                        newClients = new ArrayList<>(clients.size());
                    }
                    newClients.add(info);
                }
            }

            if (refreshed != null) {
                sessions.onNext(refreshed);
                // Later passes work from the refreshed list, so the replacements are not lost.
                oldSessions = refreshed;
            }

            if (newClients != null) {
                for (ClientInfo info : newClients) {
                    subscribeToSession(info);
                }
            }

            List<ClientSession> removedClients = null;

            for (ClientSession session : oldSessions) {
                String clientId = session.getClientInfo().getClientId();
                if (clientId == null) {
                    continue;
                }

                boolean stillExists = false;

                for (ClientInfo info : clients) {
                    if (clientId.equals(info.getClientId())) {
                        stillExists = true;
                        break;
                    }
                }

                if (!stillExists) {
                    if (removedClients == null) {
                        removedClients = new ArrayList<>(1);
                    }
                    removedClients.add(session);
                }
            }

            if (removedClients != null) {
                ArrayList<ClientSession> newSessions = new ArrayList<>(oldSessions);
                // removeAll uses the ID-based equals of ClientSession.
                newSessions.removeAll(removedClients);
                sessions.onNext(newSessions);
            }
        }
    }

    /**
     * Checks the published client list, not the session list, so it is true before the client's
     * profile loads.
     */
    public boolean hasClient(String clientId) {
        synchronized (lock) {
            for (ClientInfo info : clientInfos.getValue()) {
                if (clientId.equals(info.getClientId())) {
                    return true;
                }
            }
            return false;
        }
    }

    public void onSessionStarted(UserProfile player) {
        feed.addPlayer(player);
        runForClient(player, GameService::joinSession);
    }

    public void setLocalClientId(String clientId) {
        synchronized (lock) {
            localClientId.onNext(clientId);
        }
    }

    /**
     * Invited players are added to the feed and joined, and accepted ones need nothing. Any other
     * status removes the player and sends the provider's current client ID as a message.
     */
    public void onStateChanged(PlayerEntry entry) {
        UserProfile profile = entry.getPlayer();
        switch (entry.getStatus()) {
        case INVITED:
            onSessionStarted(profile);
            break;
        case ACCEPTED:
            break;
        default:
            sendMessage(profile, clientIdProvider.call());
            break;
        }
    }

    public Observable<List<ClientSession>> getSessions() {
        return sessions;
    }

    private ClientInfo getClient(String clientId) {
        synchronized (lock) {
            return clientsById.get(clientId);
        }
    }

    public String getLocalClientId() {
        synchronized (lock) {
            return localClientId.getValue();
        }
    }

    public Observable<List<ClientInfo>> getClientInfos() {
        return clientInfos;
    }

    /**
     * Emits the first master session of each list and skips lists that have no master.
     */
    public Observable<ClientSession> observeMaster() {
        return sessions.map(list -> RxUtils.collectBlocking(list, o -> o.filter(info -> info.getClientInfo().isMaster()))).filter(list -> !list.isEmpty())
                .map(list -> list.get(0)).observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<ClientSession>> observeOtherSessions() {
        return Observable.combineLatest(sessions, localClientId, MultiplayerSessionViewModel::excludeFirst);
    }

    /**
     * Drops the master when it is the local client; the local ID must be non-null here.
     */
    public Observable<ClientSession> observeNonLocalMaster() {
        return Observable.combineLatest(observeMaster(), localClientId, Pair::new)
                .filter(pair -> !pair.second.equals(pair.first.getClientInfo().getClientId())).map(pair -> pair.first);
    }

    public Observable<ClientInfo> observeLocalClientInfo() {
        // Emits null when the local client is not in the list, and emits again only on change.
        return Observable.combineLatest(clientInfos, localClientId, MultiplayerSessionViewModel::findClient)
                .map(opt -> opt.orElse(null)).distinctUntilChanged();
    }

    public Observable<ClientSession> observeLocalSession() {
        // Because ClientSession equality is by ID, a refreshed session for the same local client
        // is not emitted again; null is emitted when there is none.
        return Observable.combineLatest(sessions, localClientId, MultiplayerSessionViewModel::findSession)
                .map(opt -> opt.orElse(null)).distinctUntilChanged();
    }

    public Observable<Result<PartialList2<PlayerEntry>>> observeFeed() {
        return feed.getPlayerStates();
    }

    public Observable<List<String>> observeClientIdsWithInput() {
        return clientInfos.map(list -> RxUtils.collectBlocking(list, o -> o.filter(ClientInfo::hasInput).map(ClientInfo::getClientId)));
    }

    public Observable<List<ClientSession>> observeActiveClients() {
        return sessions.map(list -> RxUtils.collectBlocking(list, o -> o.filter(info -> info.getClientInfo().hasInput())));
    }

    public Observable<List<ClientSession>> observeIdleClients() {
        return sessions.map(list -> RxUtils.collectBlocking(list, o -> o.filter(info -> !info.getClientInfo().hasInput())));
    }

    public Observable<List<ClientSession>> observeSessionsOrdered() {
        return observeOtherSessions().compose(RxUtils.newItemsOnly(false)).observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<ClientSession>> observeSessionsAll() {
        return observeOtherSessions().compose(RxUtils.removedItemsOnly()).observeOn(schedulers.getMainScheduler());
    }

    public void sendCtrlMessage0(String clientId) {
        ClientInfo.sendClientCtrlMessage(clientId, 0);
    }

    /**
     * Returns false for unknown clients.
     */
    public boolean hasInput(String clientId) {
        ClientInfo client = getClient(clientId);
        return client != null && client.hasInput();
    }

    /**
     * The player leaves the feed before the message is sent.
     */
    public void sendMessage(UserProfile profile, String message) {
        feed.removePlayer(profile);
        runForClient(profile, (service, userId) -> service.sendMessageTo(userId, message));
    }

    public Observable<Boolean> observeLocalHasInput() {
        return hasInput;
    }

    public boolean isMaster(String id) {
        ClientInfo info = getClient(id);
        return info != null && info.isMaster();
    }

    /**
     * The count includes the local client's session.
     */
    public Observable<Boolean> observeHasMultiple() {
        return sessions.map(s -> s.size() > 1);
    }

    /**
     * Uses the profile ID as the client ID and keeps only the first emission; a profile without an
     * ID does nothing.
     */
    private void runForClient(UserProfile player, Func2<GameService, String, Observable<?>> action) {
        final String clientId = player.getId();
        if (clientId == null)
            return;
        delegate.attachObservableAction(action.call(gameService, clientId).take(1), RxUtils.noopAction1());
    }

    private Observable<PartialList<UserProfile>> observeInitialSession() {
        return Observable.just(userDataService.getActiveFriends(null, null));
    }

    /**
     * Returns false when there is no local ID or its client is not known.
     */
    public boolean isLocalMaster() {
        return isMaster(getLocalClientId());
    }

    public void sendCtrlMessage2(String clientId) {
        ClientInfo.sendClientCtrlMessage(clientId, 2);
    }
}
