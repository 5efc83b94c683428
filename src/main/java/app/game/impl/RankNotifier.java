/*
 * Exposes three streams built from a user's rank score for one piece of content, fetched through a
 * subscription tied to the delegate lifecycle. changes emits rank improvements together with a
 * freshly loaded slice of the leaderboard around them. personalScores emits nonzero differences
 * between consecutive scores. preloadedRankings loads the entries above the current rank after a
 * delay. All three streams share the scores subject and the searchUsers list.
 */
package app.game.impl;

import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.data.ranking.LeaderboardMode;

import app.core.DebugFlags;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.result.Result;
import app.game3.StatsProvider;
import app.model.ranking.RankChangeWithList;
import app.model.ranking.RankIncrease;
import app.model.ranking.RankScore;
import app.presenter.UserSearchSource;
import app.audio.aac.DelegatingLifecycle;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;

public class RankNotifier extends DelegatingLifecycle implements StatsProvider {
  public static final String TAG = "RankNotifS";
  public static final long MIN_UPDATE_INTERVAL_MS = 20000L;
  public static final int MAX_PAGE_SIZE = 100;
  public static final int PRELOAD_RANGE = 100;
  public static final int ABOVE_COUNT = 3;
  public static final int RANGE_STEP = 6;
  public static final long PRELOAD_DELAY_SECONDS = 10L;

  public final Observable<Double> personalScores;
  public final Observable<List<RankScore>> preloadedRankings;
  public final Observable<RankChangeWithList> changes;

  /**
   * A missing score becomes 0, or -1 in TIME_MS mode; the filter in personalScores then drops the
   * -1.
   */
  private double personalScore(RankScore rankScore,
      LeaderboardMode mode) {
    if (rankScore == null) {
      if (mode != LeaderboardMode.TIME_MS) {
        return 0;
      }
      return -1;
    }
    return rankScore.getScore();
  }


  public RankNotifier(final String profileId,
      final String contentId,
      final UserSearchSource userService,
      final Observable<LeaderboardMode> modeProvider) {
    BehaviorSubject<RankScore> scores = BehaviorSubject.create();
    delegate.attachObservableSubscriber(
        userService.fetchGameItem(profileId, contentId),
        new Subscriber<Result<RankScore>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            Log.e(TAG, "Rank error", e);
          }

          @Override
          public void onNext(Result<RankScore> rankResult) {
            if (rankResult.getError() != null) {
              Log.e(TAG, "Rank result error", rankResult.getError());
            }
            if (rankResult.hasDataValue()) {
              scores.onNext(rankResult.getData());
            }
          }
        });
    AtomicReference<RankScore> oldScoreRef = new AtomicReference<>(null);
    AtomicReference<Long> checkTimestamp = new AtomicReference<>(0L);
    // startWith(null) plus buffer(2, 1) pairs each score with the one before it. The first pair
    // only records a baseline in oldScoreRef.
    Observable<RankIncrease> searchGame = scores
        .startWith((RankScore) null)
        .buffer(2, 1)
        .map(bufferRankScores -> {
          String message = "Check if we should update score: " + bufferRankScores;
          RankScore previousRank = bufferRankScores.get(0);
          RankScore newRank = bufferRankScores.get(1);
          RankScore oldRank = oldScoreRef.get();
          if (previousRank == null || oldRank == null) {
            oldScoreRef.set(newRank);
            return null;
          }
          long timestamp = System.currentTimeMillis();
          // Limits emitted improvements to one per 20 s unless the dev flag is set.
          if (timestamp - checkTimestamp.get() < MIN_UPDATE_INTERVAL_MS && !DebugFlags.hasFlag("dev")) {
            return null;
          }
          if (newRank.getRank() <= 0) {
            oldRank.getRank();
            return null;
          }
          // A lower rank number counts as an improvement. The baseline moves only when an
          // improvement is emitted, so each later rank is compared with the last emitted rank.
          if (newRank.getRank() >= oldRank.getRank()) {
            oldRank.getRank();
            return null;
          }
          checkTimestamp.set(timestamp);
          return new RankIncrease(oldRank, newRank);
        })
        .filter(Objects::nonNull)
        .doOnNext(
            rankIncrease -> oldScoreRef.set(rankIncrease.getNewRank()));
    final Observable<PartialList<RankScore>> searchUsers =
        Observable.just(userService.observeUserResult(profileId, null, false, contentId))
            .compose(RxUtils.releaseOnDestroy(delegate));
    changes = searchGame
        .filter(rankChange -> Objects.nonNull(rankChange.getPreviousRank()))
        .switchMap(rankChange -> {
          int beforeRange = 3;
          // With 3 entries above the new rank: moving from 50 to 10 gives searchIndex 6 and
          // rangeSize 50 - 6 + 3 = 47, loaded in one page.
          int searchIndex = Math.max(0, rankChange.getNewRank().getRank() - 1 - beforeRange);
          int rangeStart = rankChange.getPreviousRank().getRank();
          int rangeSize = rangeStart - searchIndex + beforeRange;
          int afterIndex = -1;
          int pageSize = Math.min(rangeSize, 100);
          // Moving from 500 to 10 gives rangeSize 497, so the first page is capped at 100 entries
          // and 12 more entries are loaded from index 494.
          if (rangeSize > 100) {
            afterIndex = rangeStart - 6;
          }
          int finalPageSize = pageSize;
          int finalAfterIndex = afterIndex;
          // switchMap drops any earlier window still loading when a newer improvement arrives;
          // take(1) keeps the first list that has data.
          return searchUsers
              .switchMap(users -> users
                  .reloadRange(searchIndex, finalPageSize)
                  .map(ignore -> users))
              .doOnNext(ignore -> {
              })
              .switchMap(users -> {
                if (finalAfterIndex < 0) {
                  return Observable.just(users);
                }
                return users
                    .loadRange(finalAfterIndex, 12)
                    .map(ignore -> users);
              })
              .switchMap(PartialList::get)
              .doOnNext(r -> {
                String message = "Rankings refresh result: " + r;
              })
              .filter(Result::hasDataValue)
              .map(Result::getData)
              .take(1)
              .map(list -> RankChangeWithList.of(rankChange, list))
              ;
        })
        .distinctUntilChanged()
        .doOnNext(
            (rankChange) -> {
              String message = "Rank change with list: " + rankChange;
            });
    // Scores of 120 and then 150 emit 30.0. Equal consecutive scores emit nothing.
    personalScores = Observable
        .combineLatest(scores, modeProvider, this::personalScore)
        .doOnNext(number -> {
          String message = "Personal score: " + number;
        })
        .filter(score -> score >= 0)
        .buffer(2, 1)
        .filter(r -> r.get(0) != null && r.get(1) != null)
        .map(c -> c.get(1) - c.get(0))
        .filter(v -> v.longValue() != 0)
        .doOnNext(v -> {
          String message = "Score increase: " + v;
        });

    preloadedRankings = Observable.combineLatest(scores
            .filter(Objects::nonNull)
            .delay(PRELOAD_DELAY_SECONDS, TimeUnit.SECONDS),
        searchUsers,
        Pair::new)
        .switchMap(pair -> {
          RankScore currentRank = pair.first;
          PartialList<RankScore> partialList = pair.second;
          String message = "Preload above score: " + currentRank;
          // For rank 250, the load starts at 150 with size 250 - 150 + 3 = 103; for rank 40, it
          // starts at 0 with size 43.
          int preloadStart = Math.max(currentRank.getRank() - PRELOAD_RANGE, 0);
          int offset = preloadStart;
          int preloadSize = currentRank.getRank() - offset + ABOVE_COUNT;
          return partialList.reloadRange(offset, preloadSize)
              .switchMap(ignore -> partialList.get())
              .filter(Result::hasDataValue)
              .map(Result::getData)
              .take(1)
              .map(PartialList2::toList);
        });
  }

  @Override
  public Observable<Double> observeRating() {
    return personalScores;
  }

  @Override
  public Observable<RankChangeWithList> observeGames() {
    return changes;
  }

  @Override
  public Observable<List<RankScore>> observeGroups() {
    return preloadedRankings;
  }
}
