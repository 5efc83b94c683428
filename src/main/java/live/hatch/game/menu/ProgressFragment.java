/*
 * Builds the game menu's progress panel for games whose progress is ranked. It inflates the layout
 * and creates a LeaderboardViewModel from the hosting GameActivity's view model and the
 * application's repositories. It then binds the game name, the player's progress view and a paged
 * leaderboard list to that model's streams through the shared subscriptions holder. Each emission
 * of observeRoundWithMode replaces the list's adapter and item animator with new ones. The ready
 * callback fires from onViewCreated, so a host must set it before the view is created, and the
 * person-select listener is read each time an adapter is built.
 */
package live.hatch.game.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.gameclient.GameActivity;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.PlayerGameProgressView;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.game.menu.BaseMenuFragment;
import app.game.viewmodel.GameViewModel;
import app.game.viewmodel.LeaderboardViewModel;
import app.ui.recycler.ImageListAdapter;
import live.hatch.view.ranking.list.RankChangeListAdapter;
import app.util.RxUtils;
import app.ui.animation.ElevatingItemAnimator;
import app.leaderboard.BaseLeaderboardViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action2;

public class ProgressFragment extends BaseMenuFragment<LeaderboardViewModel> {
    public static final String LOG_TAG = "ProgressF";
    public static final int DEFAULT_VALUE = 1;

    /**
     * Delay before scrolling to the player's own rank; the delay runs on the Android main thread
     * scheduler, so the scroll happens on the UI thread.
     */
    public static final long DELAY_MILLIS = 500L;

    /**
     * Lets only the first scrollToOwnPosition request schedule a scroll; nothing in this class
     * sets it back to false, so later rounds do not scroll again.
     */
    public boolean scrollScheduled = false;

    @BindView(R.id.game_menu_progress_game_name)
    public TextView gameNameView;
    @BindView(R.id.overlay_game_menu_progress_player_progress)
    public PlayerGameProgressView progressView;
    @BindView(R.id.overlay_game_menu_progress_next_game)
    public View nextGameView;
    @BindView(R.id.overlay_game_menu_progress_leaderboard_toggle)
    public LeaderboardTitleToggleView leaderboardToggleView;
    @BindView(R.id.overlay_game_menu_progress_leaderboard_people)
    public PreloadingRecyclerView leaderboardPeopleView;
    @BindView(R.id.double_label_toggle_border)
    public View toggleBorder;
    @BindView(R.id.double_label_toggle_toggle)
    public ToggleButton toggleButton;


    /**
     * Called from onViewCreated, when bound fields such as toggleButton are already set; a
     * callback assigned after that point is never called.
     */
    public Action0 readyCallback;
    /**
     * Handed to every RankChangeListAdapter built by bindLeaderboard, so it must be set before a
     * round emits to reach that round's adapter.
     */
    public Action2<RankListPersonViewHolder, Boolean> personSelectListener;

    public static ProgressFragment newInstance() {
        return new ProgressFragment();
    }

    /**
     * The name view is looked up as optional in the view binding and may be null, in which case
     * the name is not shown.
     */
    private void bindGameName() {
        if (gameNameView != null) {
            subscriptions.attachObservable(viewModel.getDisplayName(), gameNameView::setText);
        }
    }

    /**
     * Wires the title toggle to viewModel.setReady, installs the layout manager and rebinds the
     * list whenever the round or mode changes.
     */
    private void setupLeaderboard() {
        leaderboardToggleView.setStateListener(viewModel::setReady, false);

        leaderboardPeopleView.setLayoutManager(new CheckingLinearLayoutManager("gameMenuProgress", getSafeContext()));
        leaderboardPeopleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every scroll state change, including the return to idle, asks the view model to
                // open the full leaderboard.
                viewModel.openFullLeaderboard();
            }
        });

        // Each emission pairs a round's view model (first) with its display mode (second), and
        // each one builds a new adapter.
        subscriptions.attachObservable(viewModel.observeRoundWithMode(), roundWithMode -> {
            BaseLeaderboardViewModel leaderboardViewModel = roundWithMode.first;
            LeaderboardMode mode = roundWithMode.second;
            bindLeaderboard(leaderboardViewModel, mode);
        });
    }

    /**
     * Passes the subscription registry and five view-model streams; reset is given for both of the
     * first two callbacks, no-op actions for the next two, and both trailing flags are false.
     */
    private void setupProgressView() {
        progressView.bind(subscriptions.getRegistry(), viewModel.getAllowedStream(),
                viewModel.getProfileStream(), viewModel.getRankScoreStream(), viewModel.getPositionStream(),
                viewModel.observeMode(), viewModel::reset, viewModel::reset, RxUtils.noopAction1(), RxUtils.noopAction1(), false, false);
    }

    /**
     * Waits DELAY_MILLIS after each rank position emission, then scrolls the list to that row.
     */
    private void scrollToOwnPosition(BaseLeaderboardViewModel roundViewModel) {
        if (scrollScheduled) {
            return;
        }
        scrollScheduled = true;
        subscriptions.attachObservable(roundViewModel.getRankPosition().delay(DELAY_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), item -> {
            String message = "Scrolling to own position: " + item;
            // The row is one past the rank position and never negative: a position of 4 scrolls to
            // row 5, while -1 or anything lower scrolls to row 0.
            int scrollTo = Math.max(item + 1,0);
            leaderboardPeopleView.scrollToPosition(scrollTo);
        });
    }

    /**
     * The parameter shadows the fragment's viewModel field, so every viewModel reference in this
     * method means the round's view model, not the LeaderboardViewModel.
     */
    private void bindLeaderboard(BaseLeaderboardViewModel viewModel, LeaderboardMode mode) {
        ElevatingItemAnimator itemAnimator = new ElevatingItemAnimator();
        leaderboardPeopleView.setItemAnimator(itemAnimator);

        // The adapter gets the round's paging streams, a scroll callback, the person-select
        // listener, the shared animator, a callback that runs scrollToOwnPosition, and the mode
        // wrapped in a one-item Observable.
        ImageListAdapter adapter = new RankChangeListAdapter(getSafeContext(), viewModel.getPagesStream(), viewModel.getPagedList(),
                viewModel.getItemStream(), position -> leaderboardPeopleView.scrollToPosition(position), personSelectListener, true,
                    itemAnimator, () -> scrollToOwnPosition(viewModel), viewModel::openLeaderboard, viewModel.getState(),
                    0, viewModel::openDetails, Observable.just(mode));
        // The recycler view acts as the adapter's image loader, and the adapter is registered with
        // subscriptions before it is attached to the list.
        adapter.setImageLoader(leaderboardPeopleView);
        subscriptions.addListener(adapter);
        leaderboardPeopleView.setAdapter(adapter);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_menu_progress, container, false);
        bindViews(root);

        // With no hosting activity, the root comes back with views bound but no view model, so
        // none of the bind steps below run.
        GameActivity activity = (GameActivity) getActivity();
        if (activity == null)
            return root;

        GameViewModel gameViewModel = activity.getViewModel();
        LeaderboardViewModel leaderboardViewModel = new LeaderboardViewModel(getErrorHandler(), gameViewModel,
                getHatchApplication().getLeaderboardRepository(), getHatchApplication().getRankingRepository(),
                getHatchApplication().getProgressRepository(), getHatchApplication().getProfileRepository(),
                getHatchApplication().getGameRepository(), gameViewModel.getSchedulers());
        // The view model must be set first, because every bind step below reads viewModel and
        // registers with subscriptions.
        setViewModelInternal(leaderboardViewModel);
        bindGameName();
        setupProgressView();
        setupLeaderboard();
        bindVisibility(nextGameView, gameViewModel);
        return root;
    }

    public void setOnReadyListener(Action0 readyCallback) {
        this.readyCallback = readyCallback;
    }

    public void setBorderSelected(boolean isSelected) {
        if (toggleBorder != null) {
            toggleBorder.setSelected(isSelected);
        }
    }

    public void setPersonSelectListener(Action2<RankListPersonViewHolder, Boolean> personSelectListener) {
        this.personSelectListener = personSelectListener;
    }

    /**
     * Removes the scroll listener that setupLeaderboard added before the base class tears down the
     * view.
     */
    @Override
    public void onDestroyView() {
        leaderboardPeopleView.clearOnScrollListeners();
        super.onDestroyView();
    }

    /**
     * Runs once the view exists, so the ready callback can safely touch bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (readyCallback != null) {
            readyCallback.call();
        }
    }
}
