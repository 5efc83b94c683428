/*
 * Shows the TV game menu overlay with continue and quit actions and, outside kids mode, a progress
 * panel added into its container through the fragment manager. When content is ready, the panel is
 * a ProgressFragment if progress is supported and a ProgressUnsupportedFragment otherwise. For a
 * ProgressFragment, a ready callback wires D-pad focus between the menu buttons and the panel's
 * toggle once that fragment's views exist. Focus starts on the continue button.
 */
package live.hatch.game.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import butterknife.BindView;

import androidx.fragment.app.FragmentTransaction;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.activity.BaseFragment;
import app.game.menu.BaseGameOverlayFragment;

public class TVGameMenuFragment extends BaseGameOverlayFragment {
    public static final String TAG = "tv_game_menu";

    @BindView(R.id.tv_overlay_game_menu_root)
    public ViewGroup rootView;

    @BindView(R.id.tv_overlay_game_menu_quit)
    public View quitView;
    @BindView(R.id.tv_overlay_game_menu_continue_game)
    public View continueGameView;
    @BindView(R.id.tv_overlay_game_menu_progress)
    public View progressView;
    @BindView(R.id.tv_overlay_game_menu_progress_container)
    public View progressContainer;

    /**
     * The second flag passed to createArguments is always false for this menu.
     */
    public static TVGameMenuFragment newInstance(boolean isProgressSupported, boolean isKidsMode, boolean isMultiplayer) {
        TVGameMenuFragment fragment = new TVGameMenuFragment();
        fragment.setArguments(BaseGameOverlayFragment.createArguments(isProgressSupported, false, isKidsMode, isMultiplayer));
        return fragment;
    }

    private ProgressFragment createProgressFragment() {
        ProgressFragment progressFragment = ProgressFragment.newInstance();
        // Runs from ProgressFragment.onViewCreated, once toggleButton is bound; it also relies on
        // this menu's quit and continue views still being bound at that time.
        progressFragment.setOnReadyListener(() -> {
            ToggleButton toggleButton = progressFragment.toggleButton;
            // The panel's border highlight follows the toggle's focus state.
            toggleButton.setOnFocusChangeListener((view, hasFocus) -> progressFragment.setBorderSelected(hasFocus));

            // From the toggle, left and up lead to quit, and right points to the toggle itself, so
            // focus cannot move right out of it.
            toggleButton.setNextFocusLeftId(quitView.getId());
            toggleButton.setNextFocusRightId(toggleButton.getId());
            toggleButton.setNextFocusUpId(quitView.getId());

            // Quit leads right and down into the toggle, and continue leads down into it.
            quitView.setNextFocusRightId(toggleButton.getId());
            quitView.setNextFocusDownId(toggleButton.getId());

            continueGameView.setNextFocusDownId(toggleButton.getId());
        });

        // Each leaderboard row highlights its own border through the view holder's
        // setBorderSelected.
        progressFragment.setPersonSelectListener(RankListPersonViewHolder::setBorderSelected);

        return progressFragment;
    }

    private void showProgressOverlay() {
        BaseFragment rankingFragment;
        if (isProgressSupported()) {
            rankingFragment = createProgressFragment();
        } else {
            rankingFragment = ProgressUnsupportedFragment.newInstance();
        }

        // The fragment is resumed and its user-visible hint flag is cleared before the transaction
        // adds it.
        rankingFragment.resume();
        rankingFragment.setUserVisibleHintFlag(false);

        // commit() only schedules the add, so the panel's views, and therefore the focus wiring,
        // appear after this method returns.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.tv_overlay_game_menu_progress_container, rankingFragment);
        fragmentTransaction.commit();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, GameActivity gameActivity) {
        View root = inflater.inflate(R.layout.tv_overlay_game_menu, container, false);
        bind(this, root);
        // In kids mode the whole progress container is hidden as soon as the view is created.
        if (isKidsMode()) {
            progressContainer.setVisibility(View.GONE);
        }

        continueGameView.setOnClickListener(view -> close());
        // The quit button calls the activity's onGameError.
        quitView.setOnClickListener(view -> ((GameActivity) getActivity()).onGameError());

        return root;
    }

    @Override
    public void onContentReady() {
        // progressView is hidden in both branches; the progress fragment is added only outside
        // kids mode.
        if (isKidsMode()) {
            progressView.setVisibility(View.GONE);
        } else {
            showProgressOverlay();
            progressView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial focus
        continueGameView.requestFocus();
    }
}
