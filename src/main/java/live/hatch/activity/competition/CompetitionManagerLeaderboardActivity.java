/*
 * Shows a competition's leaderboard to its manager, optionally for one item, with pull-to-refresh,
 * clearing and per-score removal. createStartIntent packs the competition ID and the optional item
 * ID. initViewModel reads them back, builds the view model, and subscribes the progress view, the
 * refresh spinner and the header title to its streams. The list uses a LeaderboardAdapter fed by
 * the view model's leaderboard, source, modes and subtitles, and shares one item animator with the
 * recycler view.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;

import app.headercontent.HeaderContentActivity;
import app.util.RxUtils;
import app.ui.animation.ElevatingItemAnimator;
import app.ui.recycler.ImageListAdapter;
import app.competition.list.LeaderboardAdapter;
import app.competition2.LeaderboardViewModel;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;

/**
 * The activity for a competition management leaderboard
 */
public class CompetitionManagerLeaderboardActivity
        extends HeaderContentActivity<LeaderboardViewModel> {

    /**
     * The tag.
     */
    public static final String TAG = "CompManagLeaderbA";

    /**
     * The competition ID.
     */
    public static final String EXTRA_COMPETITION_ID = "competition-id";
    /**
     * The item ID.
     */
    public static final String EXTRA_ITEM_ID = "item-id";

    @BindView(R.id.page_competition_manager_leaderboard_refresh) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.page_competition_manager_leaderboard_list) public ExtendedRecyclerView leaderboardView;
    @BindView(R.id.page_competition_manager_leaderboard_progress) public View progressView;

    /**
     * Creates a start intent.
     *
     * @param context The context.
     * @param id      The ID.
     * @param assetId The item ID.
     * @return The intent.
     */
    public static Intent createStartIntent(
            final Context context,
            final String id,
            final String assetId
    ) {
        final Intent intent = new Intent(context, CompetitionManagerLeaderboardActivity.class);
        intent.putExtra(EXTRA_COMPETITION_ID, id);
        // The item extra is written only when an ID is given. Otherwise the started activity reads
        // null and passes a null asset ID to the view model.
        if (assetId != null) {
            intent.putExtra(EXTRA_ITEM_ID, assetId);
        }
        return intent;
    }

    @Override
    public void initViewModel() {

        // read the ID
        final Intent intent = getIntent();
        final String competitionId = intent.getStringExtra(EXTRA_COMPETITION_ID);
        // Without a competition ID the activity closes before any view model exists. The item ID,
        // by contrast, may be null.
        if (competitionId == null) {
            Log.e(TAG, "No competition ID");
            finish();
            return;
        }
        final String assetId = intent.getStringExtra(EXTRA_ITEM_ID);

        final HatchApplication app = getHatchApp();
        // create the view model
        setViewModel(
                new LeaderboardViewModel(
                        this,
                        getErrorHandlerOrApp(),
                        competitionId,
                        assetId,
                        app.getGestureService(),
                        app.getChatService(),
                        app.getSyncServiceHandle(),
                        app.getDeepLinkRouter(),
                        app.getSessionStore()
                )
        );

        // observe the loading state
        subscriptions.attachObservable(viewModel.getLoadingState(), this::setProgressVisible);

        // set up the recycler view
        leaderboardView.setLayoutManager(
                new CheckingLinearLayoutManager(
                        "competitionManagerLeaderboard",
                        this
                )
        );
        // The same animator instance goes to the recycler view and, through setupAdapter, to the
        // adapter, so both work with one object.
        final ElevatingItemAnimator itemAnimator = new ElevatingItemAnimator();
        leaderboardView.setItemAnimator(itemAnimator);

        // set up the adapters
        setupAdapter(itemAnimator);

        // enable pull to refresh
        setupRefresh();

        // The header text follows the view model's titles stream, and the header's clear action
        // opens the view model's clear dialog.
        subscriptions.attachObservable(viewModel.getTitles(), this::setHeaderText);
        setClearClickListener(viewModel::showClearDialog);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.page_competition_manager_leaderboard;
    }

    @Override
    public String getActivityName() {
        return "CompetitionManagerLeaderboard";
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_and_content_activity_new_with_clear;
    }

    /**
     * Sets up the recycler view adapter.
     *
     * @param itemAnimator The item animator.
     */
    private void setupAdapter(final ElevatingItemAnimator itemAnimator) {
        // Besides the leaderboard data, the scroll-to-position callback, the animator, the modes,
        // the subtitles and the remove-score dialog callback, the arguments are null, false, zero,
        // no-op actions or a stream that never emits.
        final ImageListAdapter<PagedViewHolder> adapter = new LeaderboardAdapter(
                this,
                viewModel.getLeaderboard(),
                viewModel.getLeaderboardSource(),
                Observable.never(),
                position -> leaderboardView.scrollToPosition(position),
                null,
                false,
                itemAnimator,
                RxUtils.NOOP_ACTION0,
                null,
                null,
                0,
                RxUtils.noopAction1(),
                viewModel.getModes(),
                viewModel.getSubtitles(),
                viewModel::showRemoveScoreDialog
        );
        // The recycler view is handed to the adapter as its image loader. The adapter is then
        // registered with subscriptions before it is attached.
        adapter.setImageLoader(leaderboardView);
        subscriptions.addListener(adapter);
        leaderboardView.setAdapter(adapter);
    }

    /**
     * Sets up the refresh.
     */
    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
        // The spinner follows getRefreshing, while the separate progress view follows
        // getLoadingState.
        subscriptions.attachObservable(viewModel.getRefreshing(), swipeRefreshLayout::setRefreshing);
    }

    /**
     * Sets the progress visibility.
     *
     * @param visible Whether the progress should be visible.
     */
    private void setProgressVisible(final boolean visible) {
        // GONE is used rather than INVISIBLE, so the hidden progress view takes no layout space.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
