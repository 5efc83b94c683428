/*
 * The Moments page of the in-game menu: a video-capture toggle, a share button and a scrolling
 * list of hatches mixed with native ads. ensureStarted runs on every resume. It builds a
 * RoomViewModel from the host GameActivity, then binds the controls and the list. Each session
 * emitted by the view model rebuilds the list adapter, and a debounced scroll end keeps the
 * adapter's focused position in line with the list.
 */
package live.hatch.game.menu;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import java.util.Collections;

import live.hatch.AdConstants;
import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.DoubleLabelToggleWithNameView;
import live.hatch.view.component.ExtendedRecyclerView;

import app.game.dialogs.GameDialogManager;
import app.game.menu.DelayedFragment;
import app.game.viewmodel.RoomViewModel;
import app.game.viewmodel.GameViewModel;
import app.util.ViewUtil;
import app.hatch.feed.NativeAdViewHolder;
import app.list.binding.ResultListAdapter;
import app.viewmodel.HatchActionsViewModel;

public class MomentsFragment extends DelayedFragment<RoomViewModel> {
  @BindView(R.id.game_menu_moments_hatches) public ExtendedRecyclerView hatchesView;
  @BindView(R.id.game_menu_moments_toggle_video_capture) public DoubleLabelToggleWithNameView videoCaptureToggleView;
  @BindView(R.id.game_menu_moments_share_video) public View shareVideoView;

  /**
   * Kept so the next session can detach the old adapter from subscriptions and so scrollToFocus
   * has a target. It is null until the first session arrives.
   */
  public ResultListAdapter adapter = null;

  public static MomentsFragment newInstance () {
    return new MomentsFragment();
  }

  @Override public int getLayoutId () {
    return R.layout.game_menu_moments;
  }

  public MomentsFragment () {
  }

  private void bindControls (GameActivity activity) {
    // User choices on the toggle go to setReady, starting unselected, and observeReady pushes the
    // view model's state back into the toggle's second option.
    videoCaptureToggleView.setStateListener(viewModel::setReady, false);
    subscriptions.attachObservable(viewModel.observeReady(), videoCaptureToggleView::setSecondSelected);
    // startWith(false) keeps sharing disabled until canStart first emits.
    subscriptions.attachObservable(viewModel.observeCanStart().startWith(false), shareVideoView::setEnabled);

    GameDialogManager dialogManager = activity.getGameStateController();
    shareVideoView.setOnClickListener(v -> shareGameplay(dialogManager));
  }

  private void setupHatches (HatchActionsViewModel hatchActionsViewModel) {
    ResultListAdapter existingAdapter = this.adapter;

    // The old adapter's listener is removed before the new one is added, so only one adapter stays
    // subscribed across sessions.
    if (existingAdapter != null) {
      subscriptions.removeListener(existingAdapter);
    }

    NativeAdViewHolder.AdConfig adConfig = new NativeAdViewHolder.AdConfig(AdConstants.NATIVE_LIVEFEED_NETWORKS, Collections.emptyMap(), Color.BLACK, "InGame");

    ResultListAdapter adapter = new ResultListAdapter(
        getSafeContext(),
        viewModel.getLobbyPlayers(),
        hatchActionsViewModel.getDisplayState(),
        hatchesView,
        adConfig);

    subscriptions.addListener(adapter);
    hatchesView.setAdapter(adapter);
    this.adapter = adapter;

    hatchesView.setFocusable(false);
    // Runs at once so the new adapter's focus matches the current scroll position before any
    // scroll event arrives.
    scrollToFocus();
  }

  private void shareGameplay (GameDialogManager gm) {
    // On each tap, an active view model shows the sign-up prompt and an inactive one opens the
    // game editor.
    subscriptions.attachObservableAction(viewModel.observeActive(), active -> {
      boolean isActive = (boolean) active;
      if (isActive) {
        gm.showSignUp("SHAREGAMEPLAY");
      } else {
        gm.launchGameEdit();
      }
    });
  }

  private void scrollToFocus () {
    if (adapter != null) {
      adapter.updateFocusedPosition(hatchesView.getFocusY());
    }
  }

  private void setupList () {
    hatchesView.setLayoutManager(new CheckingLinearLayoutManager("gameMenuMoments", getSafeContext()));

    subscriptions.attachObservable(viewModel.getSessionStream(),
        this::setupHatches);

    subscriptions.attachObservable(ViewUtil.debouncedScrollEnd(hatchesView), x -> scrollToFocus());
  }

  @Override public void ensureStarted () {
    GameActivity activity = (GameActivity) getActivity();

    // With no host activity nothing is bound, and the next resume tries again.
    if (activity == null) {
      return;
    }

    GameViewModel gameViewModel = activity.getViewModel();

    setViewModelInternal(new RoomViewModel(
        getErrorHandler(),
        gameViewModel,
        getHatchApplication().getContentService(),
        getHatchApplication().getAccountService(),
        getHatchApplication().getClientInfo(),
        getHatchApplication().getChatService(),
        getHatchApplication().getLiveLinkService(),
        gameViewModel.getSchedulers(),
        getActivity()));

    bindControls(activity);
    setupList();
  }

  @Override public void resume () {
    super.resume();
    ensureStarted();
  }

}
