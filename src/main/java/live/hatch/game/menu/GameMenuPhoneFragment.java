/*
 * Provides the base phone game-menu overlay shared by the single-player and multiplayer variants.
 * On first start it wires the continue, quit and share buttons, and in first-time-user mode it
 * runs a two-step hint tour. create picks the subclass from isMultiplayer and stores all four
 * flags as fragment arguments. In the tour, the quit hint is posted first, and its action shows
 * the continue hint; each step enables and disables the buttons. Closing while showFtu is set also
 * asks the activity for its move hint.
 */
package live.hatch.game.menu;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import app.core.DebugFlags;
import app.game.menu.BaseGameOverlayFragment;
import app.game.viewmodel.GameViewModel;

import live.hatch.R;
import live.hatch.base.HorizontalAlignment;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.control.hint.HintView;

/**
 * "Menu" UI for games on a phone.
 *
 * <p>This fragment allows a player to continue or quit the game, as well as to share info about the game.
 */
public abstract class GameMenuPhoneFragment extends BaseGameOverlayFragment {

    public static final String PHONE_TAG = "GameMenuF";

    @BindView(R.id.overlay_game_menu_root)
    public ConstraintLayout rootView;

    @BindView(R.id.overlay_game_menu_progress)
    public View progressView;

    @BindView(R.id.overlay_game_menu_hint_modal_background)
    public View hintModalBackgroundView;

    @BindView(R.id.overlay_game_menu_toolbar)
    public View toolbarView;

    @BindView(R.id.overlay_game_menu_quit)
    public View quitView;

    @BindView(R.id.overlay_game_menu_continue_game)
    public View continueGameView;

    @BindView(R.id.overlay_game_menu_share)
    public View shareGameView;

    /**
     * Both subclasses receive identical arguments. Only the concrete class differs.
     */
    public static GameMenuPhoneFragment create(final boolean progressSupported, final boolean showFtu,
                                               final boolean kidsMode, final boolean isMultiplayer) {
        final GameMenuPhoneFragment fragment;
        if (isMultiplayer) {
            fragment = new GameMenuMultiplayerFragment();
        } else {
            fragment = new GameMenuSinglePlayerFragment();
        }
        fragment.setArguments(createArguments(progressSupported, showFtu, kidsMode, isMultiplayer));
        return fragment;
    }

    /**
     * Quitting goes through the activity's onGameError. The cast requires the host activity to be
     * a GameActivity.
     */
    private void setupQuitButton() {
        quitView.setOnClickListener(v -> ((GameActivity) getActivity()).onGameError());
    }

    private void setupShareButton() {
        shareGameView.setOnClickListener(v -> viewModel.share());
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        continueGameView.setOnClickListener(v -> close());
        setupQuitButton();
        setupShareButton();

        if (showFtu) {
            scheduleQuitHint();
        }
    }

    /**
     * Posting to quitView runs showQuitHint later on the UI thread instead of inside onFirstStart.
     */
    private void scheduleQuitHint() {
        quitView.post(this::showQuitHint);
    }

    /**
     * Step one of the tour: only quit stays enabled while its hint is shown. The hint's action
     * chains to showContinueHint.
     */
    private void showQuitHint() {
        if (DebugFlags.shouldSkipHints()) {
            return;
        }

        showHint(getString(R.string.hint_game_menu_quit), quitView, R.layout.popup_hint_above_sequential_right, HorizontalAlignment.END)
                .setAction(this::showContinueHint);
        quitView.setEnabled(true);
        continueGameView.setEnabled(false);
        shareGameView.setEnabled(false);
    }

    /**
     * Step two of the tour: it adds a hand pointer at the continue button, disables quit and
     * re-enables continue and share.
     */
    private void showContinueHint() {
        if (DebugFlags.shouldSkipHints()) {
            return;
        }

        showHint(getString(R.string.hint_game_menu_continue), continueGameView, R.layout.popup_hint_above_sequential_right, HorizontalAlignment.END)
                .attachHand(continueGameView, rootView, HintView.HandOrientation.RIGHT);
        quitView.setEnabled(false);
        shareGameView.setEnabled(true);
        continueGameView.setEnabled(true);
    }

    /**
     * The modal background is made visible before the hint is shown and is passed to HintView
     * together with the hint's layout, anchor and alignment.
     */
    private HintView showHint(final CharSequence text, final View target, final int key, final HorizontalAlignment alignment) {
        hintModalBackgroundView.setVisibility(View.VISIBLE);
        return HintView.showPositioned(rootView, target, text, key, R.id.popup_hint_triangle, alignment, 0, false, hintModalBackgroundView, false);
    }

    @Override
    public void onContentReady() {
        progressView.setVisibility(View.GONE);
    }

    /**
     * The move hint is requested before the base close runs, and only in first-time-user mode.
     */
    @Override
    public void close() {
        if (showFtu) {
            ((GameActivity) getActivity()).showMoveHint();
        }

        super.close();
    }

}
