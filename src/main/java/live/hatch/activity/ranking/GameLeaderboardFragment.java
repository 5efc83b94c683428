/*
 * Shows a full game leaderboard: three top-rank views above a paged, pull-to-refresh list of the
 * remaining ranks. createView reads the item id, game event, friends-only flag and mode from the
 * arguments and builds one FullLeaderboardViewModel. It then wires each view to that model, and
 * every setup step reads the viewModel field, so those steps must run after setViewModelInternal.
 * The top views and the list adapter share the view model's paged list and pages stream. The
 * adapter is offset by the number of top views so no rank appears twice. When the adapter asks,
 * the list scrolls once, after a delay, to the user's own rank.
 */
package live.hatch.activity.ranking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.BindViews;

import eightbitlab.com.blurview.BlurView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.RankingLeaderboardTopPersonView;

import app.activity.CloseableFragment;
import app.model.ranking.RankScore;
import app.rx.GameEvent;
import app.paging.PartialList2;
import live.hatch.view.ranking.list.BaseRankListAdapter;
import live.hatch.view.ranking.list.RankChangeListAdapter;
import app.ui.animation.ElevatingItemAnimator;
import app.leaderboard.BaseLeaderboardViewModel;
import app.leaderboard.FullLeaderboardViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GameLeaderboardFragment extends CloseableFragment<BaseLeaderboardViewModel> {
    public static final String TAG = "GameLeaderbF";

    public static final String ARG_ITEM_ID = "item-id";
    public static final String ARG_FRIENDS_ONLY = "friends-only";
    public static final String ARG_LEADERBOARD_MODE = "leaderboard-mode";
    /**
     * Delay before the own-rank scroll; it is applied on the main thread in scrollToOwnPosition.
     */
    public static final long SCROLL_DELAY_MS = 500;

    @BindView(R.id.page_ranking_leaderboard_root)
    public ViewGroup rootView;
    @BindView(R.id.page_ranking_leaderboard_blur)
    public BlurView blurView;
    @BindView(R.id.page_ranking_leaderboard_toggle)
    public LeaderboardTitleToggleView titleToggleView;
    @BindView(R.id.navigation_up)
    public View navigationUpView;
    @BindView(R.id.page_ranking_leaderboard_people_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.page_ranking_leaderboard_people)
    public PreloadingRecyclerView peopleView;
    @BindViews({R.id.page_ranking_leaderboard_person_1st, R.id.page_ranking_leaderboard_person_2nd, R.id.page_ranking_leaderboard_person_3rd})
    public List<RankingLeaderboardTopPersonView> topPeopleViews;

    /**
     * Rows added back when turning the own rank into a list index; with three top views it exactly
     * cancels their subtraction in scrollToOwnPosition.
     */
    public static final int VISIBLE_OFFSET = 3;

    public static GameLeaderboardFragment newInstance(
            @NonNull final String itemId,
            @NonNull final GameEvent gameEvent,
            final boolean friendsOnly,
            @NonNull final LeaderboardMode leaderboardMode) {
        final Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        // The game event uses a literal key that createView reads back with the same literal, so
        // both spellings must stay equal.
        args.putParcelable("game-event", gameEvent);
        args.putBoolean(ARG_FRIENDS_ONLY, friendsOnly);
        // Only the int value goes into the Bundle; createView rebuilds the enum with
        // LeaderboardMode.from.
        args.putInt(ARG_LEADERBOARD_MODE, leaderboardMode.getIntValue());

        final GameLeaderboardFragment leaderboardFragment = new GameLeaderboardFragment();
        leaderboardFragment.setArguments(args);
        return leaderboardFragment;
    }

    @Nullable
    @Override
    public ViewGroup getContentContainer() {
        return rootView;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.page_ranking_leaderboard, container, false);
        bindViews(view);

        final Bundle args = getArguments();
        final String itemId = (args == null) ? null : args.getString(ARG_ITEM_ID);
        // A missing Bundle and a missing id both end here as null. The fragment then closes and
        // returns the bare inflated view, with no view model and no listeners set up.
        if (itemId == null) {
            close();
            return view;
        }
        final GameEvent gameEvent = getParcelableArgument("game-event");
        final HatchApplication application = getHatchApplication();
        setViewModelInternal(
                new FullLeaderboardViewModel(
                        getErrorHandler(),
                        application.getGestureService(),
                        application.getUserDataService(),
                        application.getAccountService(),
                        application.getClientInfo(),
                        application.getChatService(),
                        application.getSessionStore(),
                        itemId,
                        gameEvent));
        // args is non-null here, because a null Bundle already left through the itemId check.
        final boolean friendsOnly = args.getBoolean(ARG_FRIENDS_ONLY, false);
        // -1 is passed as the default when the mode key is absent; how it is mapped is left to
        // LeaderboardMode.from.
        final LeaderboardMode leaderboardMode = LeaderboardMode.from(args.getInt(ARG_LEADERBOARD_MODE, -1));

        enableBlur(blurView);

        setupNavigationUp();
        setupTitleToggle(friendsOnly);
        setupTopPeople(leaderboardMode);
        setupPeopleList(leaderboardMode);
        setupRefresh();

        return view;
    }

    private void setupNavigationUp() {
        navigationUpView.setOnClickListener(v -> close());
    }

    private void setupTitleToggle(final boolean friendsOnly) {
        // The toggle reports later user changes straight to the view model. The next line applies
        // the starting value explicitly, so the view model starts in the same state as the toggle.
        titleToggleView.setStateListener(viewModel::setFriendRankingsVisible, friendsOnly);
        viewModel.setFriendRankingsVisible(friendsOnly);
        titleToggleView.setTitle(null);
    }

    private void setupTopPeople(final LeaderboardMode leaderboardMode) {
        // Each top view gets the leaderboard mode before any data is bound to it.
        for (final RankingLeaderboardTopPersonView topPersonView : topPeopleViews) {
            topPersonView.setMode(leaderboardMode);
            subscriptions.addListener(topPersonView);
        }
        // Loads the first topPeopleViews.size() entries, which the top views show. The list
        // adapter skips the same count.
        viewModel.getPagedList().prefetchRange(0, topPeopleViews.size());
        // startWith emits a complete list first, so the loop binds every top view once before the
        // first real page arrives. Each later page emission rebinds all top views from entries 0
        // to size minus 1.
        subscriptions.attachObservable(viewModel.getPagesStream().startWith(PartialList2.createComplete()),
                best -> {
                    for (int i = 0; i < topPeopleViews.size(); i++) {
                        final RankingLeaderboardTopPersonView topPersonView = topPeopleViews.get(i);
                        final RankScore rankScore = best.get(i);
                        // rankScore is captured per view, so a tap opens details for the entry
                        // bound at that moment.
                        topPersonView.bind(rankScore, () -> viewModel.openDetails(rankScore));
                    }
                });
    }

    private void setupPeopleList(final LeaderboardMode leaderboardMode) {
        // The same animator goes to the list and into the adapter, so the adapter works with the
        // animator the list actually runs.
        final ElevatingItemAnimator itemAnimator = new ElevatingItemAnimator();
        peopleView.setItemAnimator(itemAnimator);
        peopleView.setLayoutManager(new CheckingLinearLayoutManager("gameFullLeaderboard", getSafeContext()));

        final BaseRankListAdapter listAdapter;
        // The adapter's scroll requests pass their index straight to scrollToPosition. The
        // own-rank scroll is handled by this fragment, while leaderboard and detail opening go to
        // the view model.
        listAdapter = new RankChangeListAdapter(
                getSafeContext(),
                viewModel.getPagesStream(),
                viewModel.getPagedList(),
                viewModel.getItemStream(),
                fullListIndex -> peopleView.scrollToPosition(fullListIndex),
                null,
                true,
                itemAnimator,
                this::scrollToOwnPosition,
                viewModel::openLeaderboard,
                viewModel.getState(),
                topPeopleViews.size(),
                viewModel::openDetails,
                Observable.just(leaderboardMode));
        listAdapter.setImageLoader(peopleView);
        subscriptions.addListener(listAdapter);

        peopleView.setAdapter(listAdapter);
    }

    private void setupRefresh() {
        // Pull to refresh only calls refresh. The spinner is driven by isLoading, so any reload,
        // pulled or not, shows it and hides it.
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
        subscriptions.attachObservable(viewModel.isLoading(), swipeRefreshLayout::setRefreshing);
    }

    /**
     * Set once by scrollToOwnPosition and never reset in this class, so one fragment instance
     * attaches at most one delayed rank subscription.
     */
    public boolean scrollScheduled = false;

    private void scrollToOwnPosition() {
        // only scheduled once; the delayed scroll keeps the own rank visible below the top entries
        if (scrollScheduled) return;
        scrollScheduled = true;
        // Each rank position the stream emits is delayed by SCROLL_DELAY_MS and delivered on the
        // main thread, where the RecyclerView may be scrolled; later emissions scroll again.
        subscriptions.attachObservable(viewModel.getRankPosition().delay(SCROLL_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                ownRankPosition -> {
                    final String message = "Scrolling to own position: " + String.valueOf(ownRankPosition);
                    // The top views are not list rows, so their count is subtracted and then
                    // VISIBLE_OFFSET is added. With three top views and an offset of 3 these
                    // cancel: rank position 10 gives index 10, and a negative result clamps to 0.
                    int indexAfterUpdate = Math.max(ownRankPosition - topPeopleViews.size() + VISIBLE_OFFSET, 0);
                    peopleView.scrollToPosition(indexAfterUpdate);
                });
    }
}
