/*
 * Builds the state of an invitable player list. Player pages flow through a
 * SwappingPartialListSource. Each page is mapped to PlayerEntry values by combining friends,
 * locally added and removed ids, and favourite ids, with notification texts also added to the
 * removed ids. Results are pushed into a BehaviorSubject, which getPlayerStates exposes, so a new
 * subscriber receives the latest state at once. All subscriptions are held in one
 * SubscriptionContext that the lifecycle methods drive, and construction starts the first load.
 */
package app.game.players;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

import live.hatch.game.controls.JoinStatus;

import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.presenter.NotificationSink;
import app.result.Result;
import app.rx.ObservableList;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class PlayerListPresenter implements ResumableComponent {

  public static final int REFRESH_INTERVAL_MS = 500;
  public final Observable<Result<PartialList2<PlayerEntry>>> stateSubject;
  public final PartialList<UserProfile> playersSource;
  public final ObservableList<String> addedIds = new ObservableList<>();
  public final ObservableList<String> removedIds = new ObservableList<>();
  public final SubscriptionContext disposables = new SubscriptionContext();

  public PlayerListPresenter(
      Observable<PartialList<UserProfile>> playerSource,
      Observable<List<UserProfile>> friends,
      Observable<NotificationSink> notificationSink,
      Observable<List<String>> favoriteIds,
      Observable<String> notificationKey) {
    // switchMap drops the previous notification stream whenever the sink or the key changes, so
    // only the newest pairing feeds removedIds.
    final Observable<String> notificationSubject =
        Observable.combineLatest(
            notificationSink,
            notificationKey,
            Pair::new)
        .switchMap(p -> p.first.observeNotificationText(p.second));

    // Each notification text is added to the removed ids, which gives a matching player the
    // REFUSED status unless they are a friend.
    disposables.subscribeAction(notificationSubject, removedIds::add);
    // Every non-null friend is cleared from both id lists, so that friend's status comes only from
    // the friends check.
    disposables.subscribeAction(friends, fs -> {
      for (UserProfile f : fs) {
        if (f == null) {
          continue;
        }

        markPlayerAdded(f);
      }
    });

    final SwappingPartialListSource<UserProfile> allPlayersList = new SwappingPartialListSource<>();
    // Each page list emitted by the source is swapped into allPlayersList, which the state
    // pipeline below observes.
    disposables.subscribeAction(playerSource, new ListUpdateForwarder(allPlayersList));
    this.playersSource = allPlayersList;

    final BehaviorSubject<Result<PartialList2<PlayerEntry>>> subject = BehaviorSubject.create();

    this.stateSubject = subject;

    final Observable<Result<PartialList2<PlayerEntry>>> state = Observable
        .combineLatest(
            allPlayersList.get(),
            friends.startWith(Collections.<UserProfile>emptyList()),
            this.addedIds.asObservable(),
            this.removedIds.asObservable(),
            favoriteIds,
            (allIds, friends1, added, removed, favorites) ->
            {
              return allIds.mapValue(page -> RxUtils.transformPipeline(
                page,
                users -> users.map(user -> {
                  // Null slots in a page stay null in the mapped page.
                  if (user == null) {
                    return null;
                  }

                  // Checks run in order: friend gives ACCEPTED, then removed gives REFUSED, then
                  // added gives INVITED, otherwise NONE. For example, a non-friend whose id is in
                  // both the removed and added lists is REFUSED.
                  JoinStatus status = JoinStatus.NONE;
                  if (containsPlayer(user, friends1)) {
                    status = JoinStatus.ACCEPTED;
                  } else if (containsId(user, removed)) {
                    status = JoinStatus.REFUSED;
                  } else if (containsId(user, added)) {
                    status = JoinStatus.INVITED;
                  }

                  final boolean isFav = containsId(user, favorites);

                  return new PlayerEntry(user, status, isFav);
                })));
            });
    // The subject keeps the most recent state for later subscribers of getPlayerStates.
    disposables.subscribeAction(state, v -> subject.onNext(v));

    // kick off paging
    disposables.subscribeAction(refresh(), RxUtils.noopAction1());
  }

  public static boolean containsId(
      final UserProfile id,
      final Iterable<String> strings) {
    // A profile without an id never matches.
    final String idStr = id.getId();
    if (idStr == null) {
      return false;
    }

    // Checks whether any string in the collection equals the profile's id.
    return RxUtils.collectBlocking(
      strings, items ->
        items.exists(idStr::equals)).get(0);
  }

  public static boolean containsPlayer(UserProfile user, Iterable<UserProfile> friends) {
    String id = user.getId();
    if (id == null) {
      return false;
    }
    // Null friends are skipped, and a match requires equal ids.
    return RxUtils.collectBlocking(
      friends,
      items -> items.exists(
        item -> item != null && id.equals(item.getId())
      )).get(0);
  }

  public void addPlayer(UserProfile id) {
    // Does the same as markPlayerAdded.
    this.addedIds.remove(id.getId());
    this.removedIds.remove(id.getId());
  }

  public void removePlayer(UserProfile id) {
    this.addedIds.add(id.getId());
    this.removedIds.remove(id.getId());
  }

  @Override
  public void onStart() {
    this.disposables.onStart();
  }

  public Observable<Result<PartialList2<PlayerEntry>>> getPlayerStates() {
    return this.stateSubject;
  }

  @Override
  public void destroy() {
    this.disposables.destroy();
  }

  @Override
  public void onStop() {
    this.disposables.onStop();
  }

  /**
   * After this call the player's status can only be ACCEPTED, if they are a friend, or NONE, until
   * an id list changes again.
   */
  public void markPlayerAdded(UserProfile player) {
    addedIds.remove(player.getId());
    removedIds.remove(player.getId());
  }

  @Override
  public void onPause() {
    this.disposables.onPause();
  }

  @Override
  public void onResume() {
    this.disposables.onResume();
  }

  public Observable<?> refresh() {
    return playersSource.reloadRange(0, REFRESH_INTERVAL_MS);
  }
}
