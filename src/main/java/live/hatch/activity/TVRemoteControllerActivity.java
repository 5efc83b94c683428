/*
 * Turns the phone into a TV remote: the back and OK buttons and a radial pad send key down and up
 * events through the view model, each with haptic feedback. initViewModel shows the profile's nick
 * and picture and follows game sessions, opening the game lobby once a session and its item
 * details are both known. The activity finishes when the controller status stream emits, and an
 * overlay is shown while the controller is idle. The first back press asks for confirmation
 * through a dialog.
 */
package live.hatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.remote.CloseTvControllerDialog;
import app.activity.CloseableFragment;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.viewmodel.TVRemoteControllerViewModel;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Collections;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.controller.ConnectionLostOverlay;
import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.view.RadialButton;
import live.hatch.view.component.ExtendedTextView;

import rx.Observable;

public class TVRemoteControllerActivity extends FullscreenActivity<TVRemoteControllerViewModel> {
  /**
   * Tag of the close confirmation dialog, used to tell whether it is already showing.
   */
  public static final String FRAGMENT_TAG = "TVRemoteControllerActivity";
  public static final String LOG_TAG = "TVRemoteControllerA";
  @BindView(R.id.tv_back_button)
  public FloatingActionButton tvBackButton;
  @BindView(R.id.tv_ok_button)
  public FloatingActionButton tvOKButton;
  @BindView(R.id.tv_radial_button)
  public RadialButton tvRadialButton;

  @BindView(R.id.tv_profile_nick)
  public ExtendedTextView profileNick;
  @BindView(R.id.tv_profile_image)
  public ImageView profileImage;

  @BindView(R.id.root_view)
  public ViewGroup rootView;

  @Override
  public ViewGroup getContentView() {
    return rootView;
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, TVRemoteControllerActivity.class);
  }

  @Override
  public void initViewModel() {
    HatchApplication app = getHatchApp();

    setViewModel(new TVRemoteControllerViewModel(getErrorHandlerOrApp(),
      app.getUserDataService(),
      app.getPermissionService(),
      app.getGuestPlayroom(),
      app.getAccountService(),
      app.getClientInfo(),
      app.getSessionStore()));

    // switchMap drops the image load of an older profile when a new one arrives, so only the
    // latest picture lands in profileImage; the nick is left unchanged for anonymous profiles,
    // while their image is still loaded.
    bindActionWithErrors(viewModel.observeState()
        .doOnNext(profile -> {
          if (!profile.isAnonymous())
            profileNick.setText(profile.getNick());
        })
        .switchMap(profile -> loadProfileImage(profile.getImageUrl(), profileImage)),
      RxUtils.noopAction1());

    observeSessions();

    getHatchApp().getClientInfo()
      .logStreamWithContext(LogStream.USER,
        "APP_SHOW_ATVCONTROLLER",
        Collections.singletonMap("type", "remote"));
  }

  private void observeSessions() {
    // Bound with bindAction, whose subscriptions onResume restarts, so the remote follows the TV
    // again once a controller game it opened has finished. On restart the session stream replays
    // its latest value, which is null for an ended session. switchMap restarts the item-details
    // subscription for every new session, so details are always paired with the latest session,
    // and an ended session cancels a launch still waiting for its details.
    bindAction(viewModel.observeGameSession()
        .switchMap(gameSession -> gameSession == null ? Observable.<Pair<GameSession, ItemDetails>>empty()
          : viewModel.observeItemDetails()
          .filter(itemDetails -> itemDetails != null)
          .map(itemDetails -> Pair.create(gameSession, itemDetails))),
      gameSessionItemDetails -> {
        GameSession gameSession = gameSessionItemDetails.first;
        ItemDetails itemDetails = gameSessionItemDetails.second;

        String message = "Launching TV Game Controller with session=" + gameSession
          + " itemDetails=" + itemDetails;

        // A session without a client ID or playroom ID closes the remote instead of opening a
        // lobby.
        if (TextUtils2.isBlank(gameSession.getClientId()) ||
          TextUtils2.isBlank(gameSession.getPlayroomId())) {
          Log.e(LOG_TAG, "GameSession is not configured properly!");
          finish();
          return;
        }

        getHatchApp().getGcmService().clearPlaylist();

        getHatchApp().getAccountService().openGameLobby(gameSession,
          itemDetails,
          viewModel.getCurrentUserId(),
          getHatchApp().getAuthenticationService().getUserName());
      });

    // The playroom's removal ends the remote. The connection is reset before the activity
    // finishes.
    bindAction(viewModel.getControllerStatus(),
      statusEvent -> {
        viewModel.resetConnection();
        finish();
      });

    bindAction(viewModel.isControllerIdle(),
      isControllerIdle -> {
        // The tag lookup keeps at most one overlay: idle pushes it only if absent and a non-idle
        // value closes it only if present, so repeated equal values do nothing.
        CloseableFragment connectionLostFragment = findFragment("ConnectionLostOverlay");

        if (isControllerIdle && connectionLostFragment == null) {
          getHatchApp().getClientInfo()
            .logStream(LogStream.USER, "APP_SHOW_CONTROLLERCONNECTIONLOST");
          pushWindowWithArgs(ConnectionLostOverlay.newInstance(), null, "ConnectionLostOverlay");
        } else if (!isControllerIdle && connectionLostFragment != null) {
          connectionLostFragment.close();
        }
      });
  }

  /**
   * Parses the URL and hands it to the global image loader with FILL_CENTER; the caller subscribes
   * to the returned Observable, as initViewModel does through switchMap.
   */
  public static Observable<?> loadProfileImage(String imageUrl, ImageView imageView) {
    return HatchApplication.getGlobalImageLoader().loadUriWithSize(imageView, UriUtil.parseUri(imageUrl),
      IImageLoadService.Mode.FILL_CENTER, 0);
  }

  @Override
  public String getActivityName() {
    return null;
  }

  @Override
  public boolean isAnimated() {
    return false;
  }

  @Override
  public void onBackPressed() {
    // The first back press opens the close dialog; while it is shown, back falls through to the
    // default handling instead of stacking a second dialog.
    if (findFragment(FRAGMENT_TAG) == null)
      pushWindowWithArgs(CloseTvControllerDialog.newInstance(), FRAGMENT_TAG, FRAGMENT_TAG);
    else
      super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before setupListeners, whose bindViews looks the buttons up in it.
    setContentView(R.layout.activity_tv_remote_controller);
    setupListeners();
    setContentBackgroundAction(null);
  }

  private void sendBackKey() {
    // A full press is a down event then an up event; sendOkKey does the same with DPAD_CENTER.
    viewModel.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    viewModel.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    sendHapticFeedback();
  }

  private void setupListeners() {
    bindViews();
    tvBackButton.setOnClickListener(__ -> sendBackKey());
    tvOKButton.setOnClickListener(__ -> sendOkKey());

    subscriptions.addListener(tvRadialButton);
    // The radial pad asks for one touch listener per key code through createKeyTouchListener.
    tvRadialButton.setGetButtonTouchListenerFunc(this::createKeyTouchListener);
    tvRadialButton.setRepeatEnabled(true);
  }

  private void sendOkKey() {
    viewModel.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    viewModel.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    sendHapticFeedback();
  }

  private void sendHapticFeedback() {
    // The flags make the vibration happen even when the view or system haptic setting is off.
    tvRadialButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING );
  }

  /**
   * Maps a finger on one pad segment to key events for keycode. Down and every move send another
   * key down, so holding or sliding on a segment repeats the key; up and cancel send the key up,
   * but only a real up also counts as a click. Example: a press, two moves and a release send
   * three downs, one up and one click.
   */
  private View.OnTouchListener createKeyTouchListener(int keycode) {
    return (v, event) -> {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
          viewModel.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
          tvRadialButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING );
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          viewModel.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
          tvRadialButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING );
          if (!(event.getAction() == MotionEvent.ACTION_CANCEL)) {
            tvRadialButton.performClick();
          }
          break;
      }

      // Returning false leaves the event unconsumed, so the view's own touch handling still runs
      // after this listener.
      return false;
    };
  }
}
