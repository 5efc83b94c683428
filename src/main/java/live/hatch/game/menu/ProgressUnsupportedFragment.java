/*
 * Builds the game menu's progress panel for games without ranked progress. It creates a
 * UserProfileViewModel from the hosting GameActivity's view model and the progress repository. It
 * then binds the game name, a progress view fed by the profile stream and play time, and a list of
 * entries fed by observeGames. It has no leaderboard, ready callback or select listener, and its
 * binding requires the name view, so that view is used without a null check.
 */
package live.hatch.game.menu;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.ranking.PlayerGameProgressUnsupportedView;

import app.game.players.PlayerEntry;
import app.paging.PartialList2;
import app.game.menu.BaseMenuFragment;
import app.game.menu.InviteToGameAdapter;
import app.game.viewmodel.GameViewModel;
import app.game.viewmodel.UserProfileViewModel;
import app.util.RxUtils;

import rx.Observable;

public class ProgressUnsupportedFragment extends BaseMenuFragment<UserProfileViewModel> {

    @BindView(R.id.game_menu_progress_unsupported_game_name)
    public TextView gameNameView;
    @BindView(R.id.overlay_game_menu_progress_unsupported_player_progress)
    public PlayerGameProgressUnsupportedView progressView;
    @BindView(R.id.overlay_game_menu_progress_unsupported_next_game)
    public View nextGameView;
    @BindView(R.id.overlay_game_menu_progress_unsupported_activity_people)
    public RecyclerView activityPeopleView;

    /**
     * Each observeGames emission is paired with false to match the adapter's item stream type; the
     * adapter's first callback is a no-op and its second opens the menu.
     */
    private void setupActivityList() {
        activityPeopleView.setLayoutManager(new CheckingLinearLayoutManager("gameMenuProgressUnsupported", getSafeContext()));
        Observable<Pair<PartialList2<PlayerEntry>, Boolean>> itemStream = viewModel.observeGames().map(item -> Pair.create(item, false));
        InviteToGameAdapter adapter = new InviteToGameAdapter(getSafeContext(), itemStream, RxUtils.noopAction1(), viewModel::openMenu, false);

        subscriptions.addListener(adapter);
        activityPeopleView.setAdapter(adapter);
    }

    private void bindGameName() {
        subscriptions.attachObservable(viewModel.getDisplayName(), gameNameView::setText);
    }

    /**
     * The progress view subscribes through the fragment's registry, using the profile stream and
     * play time only.
     */
    private void bindProgress() {
        progressView.bind(subscriptions.getRegistry(), viewModel.getProfileStream(), viewModel.getPlayTime());
    }

    public static ProgressUnsupportedFragment newInstance() {
        return new ProgressUnsupportedFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_menu_progress_unsupported, container, false);
        bindViews(root);

        // With no hosting activity the view model is never set, and only the views are bound.
        GameActivity activity = (GameActivity) getActivity();
        if (activity == null)
            return root;

        GameViewModel gameViewModel = activity.getViewModel();
        // The view model is set before the bind steps because each of them reads viewModel.
        setViewModelInternal(new UserProfileViewModel(getErrorHandler(), gameViewModel,
                getHatchApplication().getProgressRepository(), gameViewModel.getSchedulers()));
        bindGameName();
        bindProgress();
        setupActivityList();
        bindVisibility(nextGameView, gameViewModel);
        return root;
    }
}
