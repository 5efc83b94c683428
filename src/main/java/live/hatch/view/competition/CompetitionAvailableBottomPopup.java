/*
 * Bottom sheet that offers, for one game, a choice between the competition, a plain game start, or
 * cancel. newInstance packs the game item, the competition and the launch flag into the fragment
 * arguments. onFirstStart reads them back, builds a CompetitionPlayPresenter from application
 * services, sets it as the view model and wires each button to close the sheet. The views come
 * from createContentView, and the background and content views it binds serve as the scrim and
 * sheet views.
 */
package live.hatch.view.competition;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.competition2.CompetitionPlayPresenter;
import q.a.v3.overlay.BottomSheetFragment;

public class CompetitionAvailableBottomPopup extends BottomSheetFragment<CompetitionPlayPresenter> {

    public static final String ARG_COMPETITION = "competition";
    public static final String ARG_LAUNCH_GAME = "launch-game";

    public static CompetitionAvailableBottomPopup newInstance(ItemDetails gameItem,
                                                              Competition competition,
                                                              boolean launchGame) {
        CompetitionAvailableBottomPopup popup = new CompetitionAvailableBottomPopup();

        Bundle args = new Bundle();
        // This key is a literal rather than a constant, so it must match the one read back in
        // onFirstStart.
        args.putParcelable("game-item", gameItem);
        args.putParcelable(ARG_COMPETITION, competition);
        args.putBoolean(ARG_LAUNCH_GAME, launchGame);
        popup.setArguments(args);

        return popup;
    }

    public static final String TAG = "CompAvailableBP";

    @BindView(R.id.popup_game_competition_available_background) public View backgroundView;
    @BindView(R.id.popup_game_competition_available_content) public View contentView;
    @BindView(R.id.popup_game_competition_available_title) public TextView titleView;
    @BindView(R.id.popup_game_competition_available_play_competition) public View playCompetitionView;
    @BindView(R.id.popup_game_competition_available_play_game) public View playGameView;
    @BindView(R.id.popup_game_competition_available_cancel) public View cancelView;

    @Override
    public void onFirstStart() {
        final Bundle args = getArguments();

        // If the arguments are missing, or either parcel is absent, the sheet closes at once
        // instead of building a presenter with nulls.
        if (args == null) {
            Log.e(TAG, "no arguments");
            close();
            return;
        }

        final ItemDetails gameItem = args.getParcelable("game-item");
        final Competition competition = args.getParcelable(ARG_COMPETITION);
        if (gameItem == null || competition == null) {
            Log.e(TAG, "missing params");
            close();
            return;
        }
        // Defaults to false when the flag was never stored.
        final boolean launchGame = args.getBoolean(ARG_LAUNCH_GAME, false);

        final HatchApplication app = getHatchApplication();
        CompetitionPlayPresenter presenter = new CompetitionPlayPresenter(
                app.getErrorHandler(), gameItem, competition, launchGame,
                app.getFcmService(), app.getAccountService());
        // This must run before any listener below can fire, since those handlers call
        // this.viewModel.
        setViewModelInternal(presenter);

        this.titleView.setText(gameItem.getName());
        // Both play buttons call the presenter before close; cancel only closes and leaves the
        // presenter untouched.
        this.playCompetitionView.setOnClickListener(v -> {
            this.viewModel.onCompetitionDismissed();
            close();
        });
        this.playGameView.setOnClickListener(v -> {
            this.viewModel.onPlayClicked();
            close();
        });
        this.cancelView.setOnClickListener(v -> close());
        // On a TV Play game holds the remote's focus once the sheet is in the window (asked before
        // that, the request is refused and focus stays on the page under the sheet).
        this.playGameView.post(this.playGameView::requestFocus);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {
        // The layout is inflated unattached and its views are bound here, so getScrimView and
        // getSheetView return non-null only after this has run.
        View view = inflater.inflate(R.layout.popup_game_competition_available, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public View getScrimView() {
        return this.backgroundView;
    }

    @Override
    public View getSheetView() {
        return this.contentView;
    }

    /**
     * Returning true lets a tap outside the sheet dismiss it.
     */
    @Override
    public boolean isDismissOnTapOutside() {
        return true;
    }

}
