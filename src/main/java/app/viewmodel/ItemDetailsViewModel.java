/*
 * Builds the state of an item details screen as RxJava streams and offers the screen's actions:
 * navigation, likes, game launch, leaderboard toggles and analytics. The constructor wires every
 * stream up front. Item details are pushed into a BehaviorSubject, and hero media, the play flag,
 * leaderboard pages, the own score and the collapsed rank list all derive from that subject, the
 * own profile and friendRankingsSubject. Long-lived subscriptions go through the inherited
 * subscriptions holder, and sessionLoader ties refresh() to a zipped reload of every source. The
 * lifecycle methods share playStarted, sessionActive and resumeTimeNanos: onResume stamps the time
 * and refreshes, and onPause cancels a session joined by startSession only if no game was started.
 */
package app.viewmodel;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import androidx.core.util.Pair;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjFilter;
import com.annimon.stream.operator.ObjMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.base.GameStartMode;
import live.hatch.data.ContentReference;
import live.hatch.data.LogStream;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.view.game.GameInformationDialog;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.Triple;

import app.core.DebugFlags;
import app.rx.RefreshController;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.result.Result;
import app.analytics.LogStreamInfo;
import app.model.ranking.CollapsedRankList;
import app.model.ranking.RankFlags;
import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.multiplayer.group.GameModeReference;
import app.session.request.SessionConnectOptions;
import app.hatch.model.Post;
import app.linking.token.UserProfile;
import app.linking.token.OwnProfile;
import app.linking.token.SocialStats;
import app.game3.GameSessionManager;
import app.presenter.ItemCatalog;
import app.presenter.ContentRepository;
import app.presenter.EventLogger;
import app.presenter.InvitationTracker;
import app.presenter.MediaSourceProvider;
import app.presenter.ItemFormatter;
import app.presenter.LeaderboardRepository;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.InlineAdPresenter;
import app.presenter.ShareTargetPresenter;
import app.presenter.AccountService;
import app.presenter.KidsModeSettings;
import app.player.state.VideoPlayer;
import app.util.RxUtils;
import app.util.ListUtil;
import q.a.v3.overlay.BottomSheetFragment;

import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;

public class ItemDetailsViewModel extends BaseViewModel {

    /**
     * Number of top leaderboard rows loaded into heroQueue. buildSessionData also uses it to skip
     * the surrounding-rank window when the whole board fits in one page.
     */
    public static final int HERO_PAGE_SIZE = 6;
    /**
     * Delay after onResume before playerRepository.prioritize is called for this item.
     */
    public static final long TICK_SECONDS = 1L;

    public static final String VIDEO_EXTENSION = "mp4";
    public static final String TAG = "ItemDetailsViewModel";

    /**
     * Number of scores loadHeroes requests around the own rank.
     */
    public static final int RANK_WINDOW = 3;
    /**
     * Size of the first range requested from profileLoader, both at construction and on every
     * reload.
     */
    public static final int PROFILE_PAGE_SIZE = 4;
    /**
     * Size of the first range requested from profileQueue at construction.
     */
    public static final int PAGE_SIZE = 50;

    public final ISharedContentService contentService;
    public final ItemCatalog gameRepository;
    public final ContentRepository heroRepository;
    public final InlineAdPresenter gameSessionRepository;
    public final MediaSourceProvider sessionRepository;
    public final ItemFormatter playerRepository;
    public final GameSessionManager mediaRepository;
    public final LeaderboardRepository friendsRepository;
    public final EventLogger analyticsTracker;
    public final KidsModeSettings kidsModeSettings;
    public final InvitationTracker shareController;
    public final ShareTargetPresenter navigator;
    public final ItemStore gameLauncher;
    public final AccountService presenceRepository;
    public final LobbyStateSource gameSessionState;
    public final ShellNavigator shellNavigator;
    public final SchedulerProvider schedulers;

    public final String itemId;
    public final String itemVersionId;
    public final GameEvent userContext;
    public final Action1<BottomSheetFragment<?>> dialogCaller;
    public final PublishSubject<Object> events = PublishSubject.create();

    public final Observable<OwnProfile> sessionObservable;

    public final Observable<Pair<ContentReference, ContentReference>> heroObservable;

    public final RefreshController<List<Post>> sessionLoader;
    /**
     * Starts as TRUE, so observers of shownState see true until setShown is called.
     */
    public final BehaviorSubject<Boolean> shownSubject = BehaviorSubject.create(Boolean.TRUE);
    public final PartialList<UserProfile> profileQueue;
    public final Observable<Boolean> playingSubject;
    public final Observable<PartialList2<RankScore>> heroesObservable;
    public final Observable<RankScore> currentHeroObservable;
    public final Observable<Boolean> friendsPresent;
    public final Observable<CollapsedRankList> sessionDataSubject;
    public final Observable<RankFlags> stateObservable;
    public final PartialList<UserProfile> profileLoader;
    public final Observable<PartialList2<UserProfile>> profilesObservable;
    public final Observable<List<Post>> statsObservable;
    /**
     * Starts as FALSE, so the leaderboard shows global rankings until
     * setFriendRankingsShown(true). The initial value also keeps openLeaderboard's getValue() from
     * being null.
     */
    public final BehaviorSubject<Boolean> friendRankingsSubject = BehaviorSubject.create(Boolean.FALSE);
    public final Observable<ItemDetails> detailsObservable;
    /**
     * Has no initial value. It emits only when toggleLike succeeds for an item whose own points
     * were 0.
     */
    public final BehaviorSubject<Object> likeSubject = BehaviorSubject.create();

    /**
     * Pages the top leaderboard rows shown on the screen.
     */
    public final PartialList<RankScore> heroQueue;
    /**
     * Has the same source as heroQueue but is only used to load the window around the own rank.
     * Keeping it separate means a window reload does not disturb the top-row pages.
     */
    public final PartialList<RankScore> heroRankQueue;

    /**
     * Set true just before startSession joins a session. onPause clears it with getAndSet, so
     * cancelSession runs at most once per join.
     */
    public final AtomicBoolean sessionActive = new AtomicBoolean(false);
    /**
     * Zero means onResume has not run yet, in which case onPause reports 0 active seconds.
     */
    public long resumeTimeNanos = 0L;
    /**
     * Once true, startSession no longer joins and onPause no longer cancels. Nothing in this class
     * sets it back to false.
     */
    public boolean playStarted = false;

    /**
     * Every field stream is created eagerly here. Subscriptions attached in the body stay live for
     * as long as the subscriptions holder keeps them, and most streams pass this::refresh to
     * handleErrors as the recovery action.
     */
    public ItemDetailsViewModel(
            final IErrorHandler errorHandler,
            final ItemCatalog gameRepository,
            final ISharedContentService contentManager,
            final ContentRepository heroRepository,
            final InlineAdPresenter gameSessionRepository,
            final MediaSourceProvider sessionRepository,
            final ItemFormatter playerRepository,
            final GameSessionManager mediaRepository,
            final LeaderboardRepository friendsRepository,
            final EventLogger analyticsTracker,
            final KidsModeSettings kidsModeSettings,
            final InvitationTracker shareController,
            final ShareTargetPresenter navigator,
            final ItemStore gameLauncher,
            final AccountService presenceRepository,
            final LobbyStateSource gameSessionState,
            final ShellNavigator shellNavigator,
            final SchedulerProvider schedulers,
            final String itemId,
            final String itemVersionId,
            final GameEvent userContext,
            final Action1<BottomSheetFragment<?>> dialogCaller) {
        super(errorHandler);

        this.gameRepository = gameRepository;
        this.contentService = contentManager;
        this.heroRepository = heroRepository;
        this.gameSessionRepository = gameSessionRepository;
        this.sessionRepository = sessionRepository;
        this.playerRepository = playerRepository;
        this.mediaRepository = mediaRepository;
        this.friendsRepository = friendsRepository;
        this.analyticsTracker = analyticsTracker;
        this.kidsModeSettings = kidsModeSettings;
        this.shareController = shareController;
        this.navigator = navigator;
        this.gameLauncher = gameLauncher;
        this.presenceRepository = presenceRepository;
        this.gameSessionState = gameSessionState;
        this.shellNavigator = shellNavigator;
        this.schedulers = schedulers;
        this.itemId = itemId;
        this.itemVersionId = itemVersionId;
        this.userContext = userContext;
        this.dialogCaller = dialogCaller;

        // Content posts for the item, delivered on the main scheduler and exposed through
        // sessionsState.
        this.statsObservable = contentService.fetchContentForItem(itemId)
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());

        {
            // Backing details with a BehaviorSubject lets every derived stream and later
            // subscriber get the latest details without repeating the fetch chain below.
            final BehaviorSubject<ItemDetails> subject = BehaviorSubject.create();
            this.detailsObservable = subject;

            // This placeholder carries only the two ids. startWith emits it first, so fetchItem
            // starts before getItem answers. The filter then drops any result equal to the
            // placeholder, and only real details reach the subject.
            final ItemDetails details = new ItemDetails(itemId, itemVersionId, null);

            subscriptions.attachObservable(
                    gameRepository.getItem(itemId, itemVersionId)
                            .compose(handleErrors(null, this::refresh))
                            .observeOn(schedulers.getMainScheduler())
                            .startWith(details)
                            .switchMap(new Func1<ItemDetails, Observable<ItemDetails>>() {
                                @Override
                                public Observable<ItemDetails> call(final ItemDetails item) {
                                    return gameRepository.fetchItem(item, schedulers.getMainScheduler());
                                }
                            })
                            .filter(new Func1<ItemDetails, Boolean>() {
                                @Override
                                public Boolean call(final ItemDetails item) {
                                    return !details.equals(item);
                                }
                            })
                            .distinctUntilChanged()
                            .doOnNext(new Action1<ItemDetails>() {
                                @Override
                                public void call(final ItemDetails item) {
                                    final String message = "Item: " + String.valueOf(item);
                                }
                            }),
                    new Action1<ItemDetails>() {
                        @Override
                        public void call(final ItemDetails item) {
                            subject.onNext(item);
                        }
                    });
        }

        this.sessionObservable = heroRepository.observeOwnProfile()
                .compose(handleErrors(null, this::refresh));

        // Maps details to a pair of the ITEM_HERO preview (video or image) and the ITEM_HERO
        // video. distinctUntilChanged stops the hero media from being rebound when unrelated
        // detail fields change.
        this.heroObservable = detailsObservable.map(new Func1<ItemDetails, Pair<ContentReference, ContentReference>>() {
            @Override
            public Pair<ContentReference, ContentReference> call(final ItemDetails item) {
                final ContentReference content = item.getPreviewVideoOrImage("ITEM_HERO");
                final ContentReference video = item.findInContent("ITEM_HERO", ContentReference.MediaType.VIDEO, null);
                return new Pair<>(content, video);
            }
        }).distinctUntilChanged();

        // refresh() drives this controller, which runs zipLoadSources as its reload action over
        // the item's content stream. isLoaded exposes its loading flag.
        this.sessionLoader = new RefreshController<List<Post>>(
                this::zipLoadSources,
                contentManager.fetchContentForItem(itemId)
        );

        subscriptions.addListener(this.sessionLoader);

        this.profileQueue = gameRepository.getChannelItems(this.itemId);
        subscriptions.addListener(this.profileQueue);
        // Starts loading the first PAGE_SIZE channel items as soon as the view model exists.
        subscribeWith(this.profileQueue.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());

        final SwappingPartialListSource<RankScore> heroQueue = new SwappingPartialListSource<RankScore>();
        final SwappingPartialListSource<RankScore> heroRankQueue = new SwappingPartialListSource<RankScore>();
        // On each distinct value of the friends toggle, both queues swap to a fresh
        // observeUserResult source for that mode and player id. distinctUntilChanged keeps a
        // repeated value from swapping the sources again.
        subscriptions.attachObservable(
                friendRankingsSubject.distinctUntilChanged(),
                new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean showFriends) {
                        heroQueue.swap(friendsRepository.observeUserResult(itemId, null, showFriends, getPlayerId()), true);
                        heroRankQueue.swap(friendsRepository.observeUserResult(itemId, null, showFriends, getPlayerId()), true);
                    }
                }
        );
        this.heroQueue = heroQueue;
        this.subscriptions.addListener(this.heroQueue);
        this.heroRankQueue = heroRankQueue;
        this.subscriptions.addListener(this.heroRankQueue);

        {
            // True only when leaderboards are enabled and searchUsers reports a total above 0, for
            // example enabled with total 0 gives false. switchMap drops a pending search if the
            // enabled flag flips.
            final BehaviorSubject<Boolean> subject = BehaviorSubject.create();
            this.playingSubject = subject;

            subscriptions.attachObservable(
                    detailsObservable.map(ItemDetails::isLeaderboardsEnabled).distinctUntilChanged()
                            .switchMap(new Func1<Boolean, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(final Boolean enabled) {
                                    return enabled
                                            ? friendsRepository.searchUsers(itemId, null, getPlayerId())
                                            .compose(handleErrors(null, ItemDetailsViewModel.this::refresh))
                                            .map(TotalCount::getCountTotal)
                                            .map((Integer value) -> value > 0)
                                            : Observable.just(false);
                                }
                            }),
                    new Action1<Boolean>() {
                        @Override
                        public void call(final Boolean playing) {
                            subject.onNext(playing);
                        }
                    });
        }

        this.heroesObservable = heroQueue.get()
                .compose(handleErrors(null, this::refresh));

        if (DebugFlags.isEnabled("leaderboardTest")) {
            // Generates a fake, steadily changing own score for testing
            this.currentHeroObservable = Observable.interval(2L, TimeUnit.SECONDS, schedulers.getMainScheduler())
                    .withLatestFrom(heroRepository.observeOwnProfile(), Pair::new)
                    .map(pair -> new RankScore(pair.first.intValue() * 2, 1000.0, Float.valueOf(0.5F), itemId,
                            (UserProfile) ((Result) pair.second).getOrThrow()));
        } else {
            // The own score is fetched only while playingSubject is true. Each new true emission
            // restarts the fetch, and repeated equal scores are suppressed.
            this.currentHeroObservable = playingSubject.filter(playing -> playing)
                    .switchMap(playing -> friendsRepository.fetchGameItem(itemId, getPlayerId()))
                    .compose(handleErrors(null, this::refresh))
                    .distinctUntilChanged();
        }

        // Whenever a new own score arrives while playing is true, the first HERO_PAGE_SIZE rows of
        // heroQueue are reloaded so the top list matches the score. switchMap cancels a reload
        // that is still running when a newer score comes in.
        subscriptions.attachObservable(

                playingSubject.filter(playing -> playing)
                        .switchMap(new Func1<Boolean, Observable<RankScore>>() {
                            @Override
                            public Observable<RankScore> call(final Boolean playing) {
                                return currentHeroObservable;
                            }
                        })
                        .switchMap(new Func1<RankScore, Observable<?>>() {
                            @Override
                            public Observable<?> call(final RankScore hero) {
                                return heroQueue.reloadRange(0, HERO_PAGE_SIZE);
                            }
                        }),
                RxUtils.<Object>noopAction1()
        );

        {
            // combineLatest emits only after own score, top rows and profile have each emitted
            // once. switchMap then discards a rank-window load made stale by newer inputs.
            final BehaviorSubject<CollapsedRankList> subject = BehaviorSubject.create();
            this.sessionDataSubject = subject;

            subscriptions.attachObservable(

                    Observable.combineLatest(
                            currentHeroObservable,
                            heroesObservable,
                            sessionObservable,
                            Triple::of
                    ).switchMap(new Func1<Triple<RankScore, PartialList2<RankScore>, OwnProfile>, Observable<CollapsedRankList>>() {
                        @Override
                        public Observable<CollapsedRankList> call(final Triple<RankScore, PartialList2<RankScore>, OwnProfile> args) {
                            return buildSessionData(args);
                        }
                    }).observeOn(schedulers.getMainScheduler()),

                    new Action1<CollapsedRankList>() {
                        @Override
                        public void call(final CollapsedRankList values) {
                            subject.onNext(values);
                        }
                    });
        }

        // RankFlags holds the friends toggle, whether the user has friends, and a highlight flag.
        // The highlight flag is false only in friends mode with no loaded rows; for example
        // friends on with getEnd() 0 gives false. Missing social statistics count as having no
        // friends.
        this.stateObservable = Observable.combineLatest(
                sessionObservable,
                friendRankingsSubject,
                this.heroesObservable,
                new Func3<OwnProfile, Boolean, PartialList2<RankScore>, RankFlags>() {
                    @Override
                    public RankFlags call(final OwnProfile session, final Boolean loadFriends, final PartialList2<RankScore> heroes) {
                        final boolean highlightFriends = !loadFriends || heroes.getEnd() > 0;
                        final SocialStats social = session.getSocialStatistics();

                        if (social == null) {
                            return new RankFlags(loadFriends, false, highlightFriends);
                        }

                        final boolean hasFriends = social.getFriends() > 0 || social.getNewFriends() > 0;
                        return new RankFlags(loadFriends, hasFriends, highlightFriends);
                    }
                }
        ).observeOn(schedulers.getMainScheduler());

        // Emits the negation of hasPaidSubscription on the own profile, so it is true for users
        // without a paid subscription.
        this.friendsPresent = heroRepository.observeOwnProfile()
                .compose(Result.mapData(OwnProfile::hasPaidSubscription))
                .compose(handleErrors(null, this::refresh))
                .map(((Boolean value) -> !value))
                .observeOn(schedulers.getMainScheduler());

        this.profileLoader = gameRepository.getPopularItems(this.itemId);
        subscriptions.addListener(profileLoader);

        // If loading fails, recovery reloads the first PROFILE_PAGE_SIZE popular items instead of
        // running the full refresh.
        this.profilesObservable = profileLoader.get()
                .compose(handleErrorsForCall(null, () -> profileLoader.reloadRange(0, PROFILE_PAGE_SIZE)))
                .observeOn(schedulers.getMainScheduler());

        subscriptions.attachObservable(
                profileLoader.reloadRange(0, PROFILE_PAGE_SIZE),
                RxUtils.noopAction1());
    }

    /**
     * True when the loaded list is non-empty and the own rank is at or above the last loaded rank.
     * For example, with 6 rows whose last rank is 6, rank 4 gives true and rank 12 gives false. An
     * empty list always gives false.
     */
    public static boolean isDuplicateHero(final RankScore hero, final PartialList2<RankScore> heroes) {
        final RankScore last = heroes.getEnd() == 0 ? null : heroes.get(heroes.getEnd() - 1);
        return last != null && hero.getRank() <= last.getRank();
    }

    // Collects the loaded profiles, skipping empty entries and the own profile
    public static List<UserProfile> toProfileList(
            final Pair<PartialList2<UserProfile>, String> args) {
        final PartialList2<UserProfile> profiles = args.first;
        final String ownProfileId = args.second;
        // Streaming the list yields android.util.Pair entries of index and profile, and the first
        // map keeps only the profile. The filters then drop null profiles and any profile whose id
        // equals ownProfileId, ignoring case; ownProfileId is non-null when called from
        // playersState because that stream filters null ids.
        final Stream stream = Stream.of(profiles);
        final ObjMap mapped = new ObjMap<>(stream.iterator(), (Function<android.util.Pair<Integer, UserProfile>, UserProfile>) pair -> pair.second);
        final ObjFilter nonEmpty = new ObjFilter<>(mapped, (Predicate<UserProfile>) profile -> ObjectUtils.allNotNull(profile));
        final Iterator iterator = new ObjFilter<>(nonEmpty,
                (Predicate<UserProfile>) profile -> !ownProfileId.equalsIgnoreCase(profile.getId()));
        final Collector collector = Collectors.toList();
        // The matching profiles are added to the container from the collector's supplier in stream
        // order, and the finisher is applied only if the collector has one.
        final Object container = collector.supplier().get();
        while (iterator.hasNext()) {
            final Object profile = iterator.next();
            if (collector.accumulator() == null) {
                throw null;
            }
            ((List) container).add(profile);
        }
        final Function finisher = collector.finisher();
        return (List<UserProfile>) (finisher != null ? finisher.apply(container) : container);
    }

    public static void noop() {
    }

    /**
     * zip emits only once every listed reload has emitted. The reloads are: details, content, the
     * first profile page, own profile (twice), the user-rank reset and searchGames. The result is
     * combined with RxUtils.SENTINEL_FUNC7.
     */
    public Observable<?> zipLoadSources() {
        return Observable.zip(
                gameRepository.refreshItem(itemId, itemVersionId).doOnNext(item -> { }),
                contentService.refreshItemContent(itemId).doOnNext(content -> { }),
                profileLoader.reloadRange(0, PROFILE_PAGE_SIZE),
                heroRepository.fetchOwnProfile().doOnNext(state -> { }),
                friendsRepository.resetUserRank(itemId, getPlayerId()).doOnNext(info -> { }),
                friendsRepository.searchGames(itemId, null, getPlayerId()),
                heroRepository.fetchOwnProfile(),
                RxUtils.SENTINEL_FUNC7
        ).doOnNext(values -> { });
    }

    public void trackItem(final String personaId) {
        shareController.dismissNotification(personaId);
    }

    /**
     * Gives null when there is no user context. The leaderboard queries receive this value as
     * their player id.
     */
    private String getPlayerId() {
        return userContext == null ? null : userContext.getCompetitionId();
    }

    public void setShown(final boolean shown) {
        shownSubject.onNext(shown);
    }

    private void loadDetailsPage(final String userId, final int page) {
        shellNavigator.openProfile(userId, "DETAILS", page);
    }

    private void openLeaderboard(final LeaderboardMode mode) {
        // Opens the full leaderboard with the current friends toggle and the given mode, tagging
        // the analytics context as FULL_LEADERBOARD.
        final Map<String, String> analytics = ListUtil.mapOf("itemId", itemId, "context", "FULL_LEADERBOARD");
        shellNavigator.openLeaderboard(itemId, userContext, friendRankingsSubject.getValue().booleanValue(), mode, analytics);
    }

    public void loadProfileSession() {
        // Runs showItemDetails through runGated under the key OTHER. Whether the action actually
        // runs is decided by runGated.
        subscriptions.attachObservableAction(heroRepository.runGated(
                "OTHER",
                () -> {
                    showItemDetails();
                    return Observable.just(RxUtils.NO_VALUE);
                }), RxUtils.noopAction1());
    }

    /**
     * No rank window is loaded in three cases: there is no own score, the own score is already
     * inside the loaded rows, or the board is complete with at most HERO_PAGE_SIZE rows. For
     * example, a complete board of 5 rows skips the window, while own rank 40 against loaded ranks
     * 1 to 6 loads one.
     */
    public Observable<CollapsedRankList> buildSessionData(final Triple<RankScore, PartialList2<RankScore>, OwnProfile> args) {
        final RankScore hero = args.getLeft();
        final PartialList2<RankScore> heroes = args.getMiddle();
        final boolean premium = args.getRight().hasPaidSubscription();

        if (hero == null || isDuplicateHero(hero, heroes) || (heroes.isComplete() && heroes.getEnd() <= HERO_PAGE_SIZE)) {
            return Observable.just(new CollapsedRankList(heroes, null, hero, premium));
        }

        return loadHeroes(hero)
                .map(surrounding -> new CollapsedRankList(heroes, surrounding, hero, premium));
    }

    // Loads the scores right around the given rank
    private Observable<List<RankScore>> loadHeroes(final RankScore item) {
        // The window starts two below the rank value, clamped at 0: rank 40 starts at 38, and
        // ranks 1 and 2 start at 0. The window is loaded into heroRankQueue, and its current
        // contents are then read back as a plain list.
        final int pos = Math.max(0, item.getRank() - 1 - 1);
        return heroRankQueue.reloadRange(pos, RANK_WINDOW)
                .switchMap(m -> heroRankQueue.get())
                .compose(handleErrors(null, this::refresh))
                .map(PartialList2::toList);
    }

    public Observable<Pair<RankScore, Double>> getHeroRank() {
        // Pairs the own score with the score of the first top row, or with 0.0 when no rows are
        // loaded.
        return sessionDataState().map(d -> {
            final PartialList2<RankScore> topScores = d.getTopScores();
            final RankScore first = topScores.getEnd() == 0 ? null : topScores.get(0);
            final double score = first == null ? 0.0 : first.getScore();
            return new Pair<>(d.getOwnScore(), score);
        });
    }

    public Observable<Boolean> playingState() {
        return playingSubject.observeOn(schedulers.getMainScheduler());
    }

    public InlineAdPresenter getGameSession() {
        return gameSessionRepository;
    }

    public void trackScroll() {
        analyticsTracker.logStreamWithContext(LogStream.USER, "APP_SCROLL_DETAILS", Collections.singletonMap("itemId", itemId));
    }

    public void showItemDetails() {
        // Waits for the first moment both details and own profile are available, takes that single
        // pair and passes it to shareItem on the main scheduler.
        final Single<Pair<ItemDetails, OwnProfile>> once = Observable.combineLatest(
                detailsObservable,
                sessionObservable,
                Pair::create
        ).take(1).toSingle().observeOn(schedulers.getMainScheduler());

        subscriptions.attachSingle(once, details -> navigator.shareItem(details.first, details.second, "itemDetails"));
    }

    public void openProfile(final RankScore rank) {
        final UserProfile profile = rank.getProfile();
        final String personaId = profile == null ? null : profile.getId();

        if (personaId == null) {
            Log.e(TAG, "No profile ID");
            return;
        }

        shellNavigator.openProfile(personaId, "DETAILS", 0);
    }

    public Observable<CollapsedRankList> sessionDataState() {
        return sessionDataSubject;
    }

    public Observable<Boolean> friendsPresenceState() {
        return friendsPresent;
    }

    public Observable<Object> likeState() {
        return likeSubject;
    }

    public void showPlayerList() {
        shellNavigator.showSignIn(true);
    }

    public Observable<PartialList2<UserProfile>> profileState() {
        return profileQueue.get()
                .compose(handleErrors(null, this::refresh))
                .compose(RxUtils.replayLatest())
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<OwnProfile> detailsState() {
        return sessionObservable.observeOn(schedulers.getMainScheduler());
    }

    public PartialList<UserProfile> profileQueueState() {
        return profileQueue;
    }

    public void showLeaderboard() {
        // Reads the leaderboard mode only once, from the current details, before opening the
        // leaderboard.
        subscriptions.attachObservableAction(leaderboardModeState().take(1), this::openLeaderboard);
    }

    public Observable<RankFlags> stateValue() {
        return stateObservable;
    }

    public Observable<Boolean> shownState() {
        return shownSubject;
    }

    public void showProgress() {
        shellNavigator.showSignInRequired("SHOWPROGRESS");
    }

    public Observable<Object> eventsState() {
        return events;
    }

    public Observable<Pair<ContentReference, ContentReference>> heroState() {
        return heroObservable.observeOn(schedulers.getMainScheduler());
    }

    public Observable<ItemDetails> detailsValue() {
        return detailsObservable;
    }

    public Observable<List<UserProfile>> playersState() {
        // Emits the loaded popular profiles without null entries and without the user's own
        // profile. It waits until both the profile pages and a non-null own profile id have
        // emitted.
        return Observable.combineLatest(
                profilesObservable,
                sessionObservable
                        .filter(o -> ObjectUtils.allNotNull(o))
                        .map(UserProfile::getId)
                        .filter(o -> ObjectUtils.allNotNull(o)),
                Pair::create
        ).map(ItemDetailsViewModel::toProfileList);
    }

    public void showGameInfo() {
        dialogCaller.call(GameInformationDialog.newInstance(itemId));
    }

    public Observable<Result<Float>> gameStatusState() {
        // Observes launch progress for the first details only, so later detail changes do not
        // restart it.
        return detailsValue().take(1)
                .switchMap(gameLauncher::observeProgress);
    }

    public Observable<Boolean> canPlayState() {
        // True when the top score list is not yet complete and either the first RankFlags flag is
        // false or the third is true.
        return Observable.combineLatest(
                stateObservable,
                sessionDataSubject,
                new Func2<RankFlags, CollapsedRankList, Boolean>() {
                    @Override
                    public Boolean call(final RankFlags rankFlags, final CollapsedRankList rankList) {
                        final boolean active = !rankList.getTopScores().isComplete();
                        final boolean available = !rankFlags.getFlagFirst() || rankFlags.getFlagThird();
                        return active && available;
                    }
                });
    }

    public Observable<RankScore> currentHeroState() {
        return currentHeroObservable.observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<Post>> sessionsState() {
        return statsObservable;
    }

    public void openItemFromDetails(final ItemDetails details) {
        final String itemId = details.getItemId();

        if (itemId == null) {
            return;
        }

        shellNavigator.showSnackbar(itemId);
    }

    public void toggleLike(final ItemDetails details) {
        // The like update runs on the main scheduler. likeSubject fires only on success when the
        // item had 0 own points, which is the like direction of the toggle.
        subscriptions.attachObservableAction(
                likeGame(details).observeOn(schedulers.getMainScheduler()),
                new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean result) {
                        if (result && details.getOwnPoints() == 0) {
                            likeSubject.onNext(RxUtils.NO_VALUE);
                        }
                    }
                });
    }

    public void playGame(final ItemDetails item) {
        // Marking play first means a later startSession skips its join and onPause does not cancel
        // the session.
        markPlayStarted();
        gameLauncher.startGame(item, new GameStartOptions(GameStartMode.DEFAULT, userContext));
    }

    public void launchGame(final String itemId) {
        markPlayStarted();

        // Uses the first available details. A null itemId launches those details themselves in
        // DEFAULT mode. Otherwise the sub-item found by findItemById is launched in
        // LAUNCH_MAIN_GAME_MODE_FORCE.
        Single<?> details = detailsObservable.take(1).toSingle().flatMap(
                new Func1<ItemDetails, Single<?>>() {
                    @Override
                    public Single<?> call(final ItemDetails details) {
                        final GameStartOptions options = new GameStartOptions(GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE, userContext);

                        if (itemId == null) {
                            return gameLauncher.launchGame(details, details, options.withMode(GameStartMode.DEFAULT));
                        }

                        final ItemDetails resolvedDetails = details.findItemById(itemId);
                        return gameLauncher.launchGame(details, resolvedDetails, options);
                    }
                }
        );

        subscriptions.attachSingle(details, RxUtils.noopAction1());
    }

    public void markPlayStarted() {
        playStarted = true;
        analyticsTracker.logStreamWithContext(LogStream.USER, "APP_PLAYGAME", ListUtil.mapOf("itemId", itemId, "context", "DETAILS"));
    }

    public Observable<Boolean> likeGame(final ItemDetails details) {
        // The new saved state is true exactly when own points are 0, so each call flips the state.
        // The update runs behind the LIKEGAME gate.
        final boolean newState = details.getOwnPoints() == 0;
        return heroRepository.runGated("LIKEGAME", () -> gameRepository.updateItemSaved(details, newState));
    }

    public MediaSource createMediaSource(final Uri source) {
        // ExoPlayer's LoopingMediaSource without a count repeats the hero media indefinitely.
        return new LoopingMediaSource(
                sessionRepository.createMediaSource(source)
        );
    }

    public Single<?> playingSingle() {
        return playingState().take(1).toSingle();
    }

    public void refreshHeroes(int page) {
        // Opens the own profile at the given page, using only the first own-profile id emitted.
        subscriptions.attachObservableAction(sessionObservable.map(OwnProfile::getId).take(1), str -> loadDetailsPage(str, page));
    }

    public void openPlayerProfile(final UserProfile profile) {
        final String profileId = profile.getId();

        if (profileId == null) {
            return;
        }

        loadDetailsPage(profileId, 0);
    }

    public Observable<Integer> playingCount() {
        // While playing is true it emits the searchUsers total; otherwise it emits 0. switchMap
        // drops a running count when the flag changes.
        return playingSubject.switchMap(new Func1<Boolean, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Boolean hasPlayers) {
                if (hasPlayers) {
                    return friendsRepository.searchUsers(itemId, null, getPlayerId())
                            .compose(handleErrors(null, ItemDetailsViewModel.this::refresh))
                            .map(TotalCount::getCountTotal)
                            .observeOn(schedulers.getMainScheduler());
                }

                return Observable.just(Integer.valueOf(0));
            }
        });
    }

    public Boolean isKidsModeEnabled() {
        return kidsModeSettings.isEnabled();
    }

    public void refresh() {
        // Starts sessionLoader's reload, which runs zipLoadSources. It is also the recovery action
        // most streams pass to handleErrors.
        subscribeWith(sessionLoader.refresh(), ignored -> { });
    }

    public Observable<Boolean> isLoaded() {
        return this.sessionLoader.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    public void openProfileById(final String profileId) {
        shellNavigator.openProfile(profileId, "DETAILS", 0);
    }

    public void setFriendRankingsShown(boolean displayed) {
        // Only turning friend rankings on is logged. Emitting the value triggers the queue swap
        // wired in the constructor, but only if the value differs from the previous one.
        if (displayed) {
            analyticsTracker.logStreamWithContext(LogStream.USER, "APP_SHOW_FRIENDRANKINGS", ListUtil.mapOf(
                    "context", "GAME_DETAILS",
                    "itemId", itemId));
        }

        friendRankingsSubject.onNext(displayed);
    }

    public Observable<LeaderboardMode> leaderboardModeState() {
        return detailsObservable.map(ItemDetails::getLeaderboardModeOrDefault);
    }

    // Joins a game session once the item is single player and no room or lobby is active
    public void startSession() {
        // An item counts as single player when its content exists and allows at most one player.
        // Missing content counts as not single player.
        final Observable<Boolean> singlePlayer = detailsObservable.filter(item -> item != null)
                .map(ItemDetails::getContent)
                .map(gc -> gc != null && gc.getMaxPlayerCount() <= 1);
        // Group presence uses fetchCurrentGroup as its recovery action, and any non-null group
        // means the user is in a room.
        final Observable<Boolean> inRoom = presenceRepository.observeCurrentGroup()
                .compose(handleErrorsForCall(null, () -> presenceRepository.fetchCurrentGroup()))
                .map(room -> room != null)
                .observeOn(schedulers.getMainScheduler());
        final Observable<Boolean> inGame = gameSessionState.observeLobbyState().map(state -> state != null).observeOn(schedulers.getMainScheduler());

        // The join runs only the first time the item is single player, with no room and no lobby
        // active. take(1) allows at most one attempt per call, and the attempt is skipped if a
        // game was already started.
        subscriptions.attachObservableAction(
                Observable.combineLatest(
                        singlePlayer,
                        inRoom,
                        inGame,
                        new Func3<Boolean, Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean call(final Boolean single, final Boolean room, final Boolean game) {
                                return single && !room && !game;
                            }
                        }
                ).filter(flag -> flag)
                        .take(1)
                        .switchMap(new Func1<Boolean, Observable<?>>() {
                            @Override
                            public Observable<?> call(final Boolean aBoolean) {
                                if (playStarted) {
                                    return Observable.just(RxUtils.NO_VALUE);
                                }

                                // The flag is set before joining so that onPause can cancel even a
                                // join that is still in progress.
                                sessionActive.set(true);

                                final GameModeReference ref = new GameModeReference(itemId, itemVersionId, itemId, itemVersionId);
                                final SessionConnectOptions options = new SessionConnectOptions(ref, userContext, null, PlayerMode.PLAYER, null, null);
                                return mediaRepository.joinSession(options, ItemDetailsViewModel::noop);
                            }
                        }),
                new Action1<Object>() {
                    @Override
                    public void call(final Object session) {
                        final String message = "Now session data: " + String.valueOf(session);
                    }
                });
    }

    public MediaSourceProvider getGameRepository() {
        return sessionRepository;
    }

    public void onPause() {
        // Cancels only a session that startSession joined and no game start followed. getAndSet
        // makes sure each join is cancelled at most once.
        if (!playStarted && sessionActive.getAndSet(false)) {
            mediaRepository.cancelSession(itemId);
        }

        // Whole seconds since the last onResume, truncated: 2.5e9 ns gives 2. It is 0 before any
        // resume.
        final long activeSeconds = resumeTimeNanos > 0L ? (System.nanoTime() - resumeTimeNanos) / 1000000000L : 0L;
        // Reads the current details once. A 10-second timeout and an empty fallback keep a stalled
        // or failed details stream from raising an error here.
        detailsValue().take(1)
                .timeout(10L, TimeUnit.SECONDS)
                .onErrorResumeNext(error -> Observable.<ItemDetails>empty())
                .subscribe(details -> {
                    final Map<String, String> analytics = new HashMap<>(2);
                    analytics.put("itemId", details.getItemId());
                    analytics.put("activeDuration", String.valueOf(activeSeconds));
                });
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume timestamp is recorded after the base onResume. Content is refreshed,
        // prioritize runs once TICK_SECONDS later, and then the full reload starts.
        super.onResume();
        resumeTimeNanos = System.nanoTime();
        subscriptions.attachObservableAction(contentService.refreshItemContent(itemId), RxUtils.noopAction1());
        final Observable<Long> tick = Observable.timer(TICK_SECONDS, TimeUnit.SECONDS, schedulers.getMainScheduler());
        subscriptions.attachObservableAction(tick, ignored -> playerRepository.prioritize(itemId));
        refresh();
    }

    public VideoPlayer getMediaRepository() {
        return sessionRepository.getMediaState();
    }

    public void trackEvent(final LogStreamInfo event) {
        analyticsTracker.logEvent(event);
    }

    public void openProfileFromPlayer(final UserProfile profile) {
        openProfileById(profile.getId());
    }

    public void setSession(final VideoPlayer player) {
        sessionRepository.setMediaState(player);
    }

    public void showFriends() {
        shellNavigator.showBanner(true, null);
    }
}
