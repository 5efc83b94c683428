/*
 * Shows the competition lobby: a non-scrolling list of players, and progress views that appear
 * once the view model reports the lobby is full. The combined height of the list, the progress
 * view and their margins is reported to the hosting DeviceJoinGameStageActivity so it can place
 * its logo. On resume the fragment joins the game unless the view model is marked cancelled, and
 * on pause it resets the view model unless cancelled. The join callback marks the model cancelled
 * before starting another activity, so returning to this fragment later pops the back stack.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import androidx.fragment.app.FragmentManager;

import live.hatch.R;
import live.hatch.util.NonScrollableLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;

import app.tournament.stage.BaseStageFragment;
import app.util.ViewUtil;
import app.competition.list.CompetitionLobbyAdapter;
import app.competition2.CompetitionViewModel;

public class CompetitionLobbyFragment extends BaseStageFragment {

    @BindView(R.id.page_competition_lobby_people)
    public ExtendedRecyclerView peopleView;

    @BindView(R.id.page_competition_lobby_game_progress)
    public View gameProgressView;

    @BindView(R.id.page_competition_lobby_game_starting)
    public View gameStartingView;

    /**
     * Vertical margins are summed once, then added to the live heights each time the list height
     * changes. For margins 8+8 and 4+4 (24), a list height of 300 and a progress height of 100,
     * the reported height is 424.
     */
    private void adjustPeopleHeight() {
        int verticalHeight = 0;

        {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) peopleView.getLayoutParams();
            verticalHeight += params.topMargin + params.bottomMargin;
        }

        {
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gameProgressView.getLayoutParams();
            verticalHeight += params.topMargin + params.bottomMargin;
        }

        final int finalVerticalHeight = verticalHeight;

        ViewUtil.runWhenHeightKnown(gameProgressView, () -> {
            // The height callback can run after the views have been unbound, so it does nothing
            // when the list view is gone.
            if (peopleView == null) {
                return;
            }

            ViewUtil.onHeightChange(peopleView, height -> {
                final int rightHeight = height + gameProgressView.getHeight() + finalVerticalHeight;
                getGameStageActivity().adjustLogoPosition(rightHeight);
            });
        });
    }

    private void setupPeopleList() {
        final Context context = getSafeContext();
        peopleView.setLayoutManager(new NonScrollableLinearLayoutManager(context));

        final CompetitionLobbyAdapter adapter = new CompetitionLobbyAdapter(
                context,
                viewModel.observePlayers(),
                false);

        subscriptions.addListener(adapter);
        peopleView.setAdapter(adapter);
    }

    public static CompetitionLobbyFragment newInstance() {
        return new CompetitionLobbyFragment();
    }

    /**
     * The fragment must be hosted by DeviceJoinGameStageActivity, or this cast throws.
     */
    private DeviceJoinGameStageActivity getGameStageActivity() {
        return (DeviceJoinGameStageActivity) getActivity();
    }

    private void observeGameProgress() {
        subscriptions.attachObservable(viewModel.observeLobbyFull(), lobbyFull -> {
            // INVISIBLE rather than GONE keeps the progress view's space, so the height reported
            // in adjustPeopleHeight does not collapse while the lobby fills.
            final int visibility = lobbyFull ? View.VISIBLE : View.INVISIBLE;

            gameProgressView.setVisibility(visibility);
            gameStartingView.setVisibility(visibility);
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keep the soft keyboard hidden on this page.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        final View view = inflater.inflate(R.layout.page_competition_lobby, container, false);

        bindViews(view);
        setupPeopleList();
        adjustPeopleHeight();
        observeGameProgress();

        return view;
    }

    @Override
    public void onPause() {
        // A cancelled view model is left as it is, so onResume can detect it and leave the lobby.
        if (!viewModel.isCancelled()) {
            viewModel.reset();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set when the join flow started another activity; coming back then pops the back stack
        // instead of joining again.
        if (viewModel.isCancelled()) {
            returnToPrevious();
        } else {
            viewModel.joinGame((intent, requestCode) -> {
                viewModel.setCancelled(true);

                getActivity().startActivityForResult(intent, requestCode);
            });

            // Each emission is treated as a duplicate player: it shows an error, resets the view
            // model and leaves the lobby.
            subscriptions.attachObservable(viewModel.observeIsJoined(), newJoined -> {
                Toast.makeText(getSafeContext(), R.string.competition_lobby_error_duplicate_player, Toast.LENGTH_LONG).show();
                viewModel.reset();
                returnToPrevious();
            });
        }
    }

    private void returnToPrevious() {
        // Passing null with the inclusive flag pops every entry on the fragment back stack.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
