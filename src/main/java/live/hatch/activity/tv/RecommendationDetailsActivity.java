/*
 * Shows a TV details screen for one game item, identified by the item id and version id extras
 * that createIntent writes and initViewModel reads back. initViewModel builds the view model and
 * binds its streams. Details fill the tab pager, featured image, hero video and Leaderboard tab;
 * PIN updates go to the PIN view; remote key events are replayed into the root view. The video
 * player is taken from the view model in onResume and handed back in onPause. The Play tab either
 * launches the game or opens a pairing overlay that then captures keys.
 */
package live.hatch.activity.tv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ImageView;

import app.activity.BaseActivity;
import app.recommend.GameDetailsPagerAdapter;
import app.details.TvDetailsViewModel;
import app.rx.GameEvent;
import q.a.i3.playroom.PinCode;
import app.util.DeviceInfo;
import app.util.UriUtil;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;

import butterknife.BindView;

import androidx.leanback.app.BackgroundManager;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.UpdateMode;
import live.hatch.data.ContentReference;
import live.hatch.data.item.Controller;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.ExtendedViewPager;
import live.hatch.view.tv.PinView;
import live.hatch.view.tv.itemdetails.RequestPairingOverlayFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.SerialSubscription;

public class RecommendationDetailsActivity extends BaseActivity<TvDetailsViewModel> {
	public static final String ITEM_ID_EXTRA = "RecommendationDetailsActivity.PARAM_ITEM_ID";
	public static final String ITEM_VERSION_ID_EXTRA = "RecommendationDetailsActivity.PARAM_ITEM_VERSION_ID";

	@BindView(R.id.activity_item_details_tv_root)
	public ViewGroup rootView;

	@BindView(R.id.activity_item_details_tv_surface)
	public SurfaceView surfaceView;

	@BindView(R.id.activity_item_details_tv_image)
	public ImageView imageView;

	@BindView(R.id.activity_item_details_pager)
	public ExtendedViewPager pagerView;

	@BindView(R.id.activity_item_details_tv_pin)
	public PinView pinView;

	@BindView(R.id.activity_item_details_tv_back)
	public View back;

	@BindView(R.id.activity_item_details_tv_tabs_play_game)
	public ExtendedTextView playGameView;

	@BindView(R.id.activity_item_details_tv_tabs_leaderboard)
	public ExtendedTextView leaderboardView;

	public final SerialSubscription imageSubscription = new SerialSubscription();

	public BackgroundManager immersiveHelper;
	public VideoPlayer player = null;
	public BaseInputConnection inputConnection;

	public static Intent createIntent(
		Context context,
		ItemDetails item
	) {
		// Only the two ids travel in the intent, under the same keys that initViewModel reads.
		Intent intent = new Intent(context, RecommendationDetailsActivity.class);
		intent.putExtra(ITEM_ID_EXTRA, item.getItemId());
		intent.putExtra(ITEM_VERSION_ID_EXTRA, item.getItemVersionId());
		return intent;
	}

	/**
	 * Prefers a matching content entry and falls back to the first matching art entry; returns
	 * null when neither exists, which the details handler uses to skip video playback.
	 */
	public static String findMediaUrl(ItemDetails itemDetails, String category, ContentReference.MediaType type) {
		ContentReference contentRef = itemDetails.findInContent(category, type, null);
		if (contentRef == null) {
			contentRef = itemDetails.findFirstArt(category, type, null);
		}
		return (contentRef != null) ? contentRef.getUrl() : null;
	}

	@Override
	public TvDetailsViewModel getViewModel() {
		return viewModel;
	}

	@Override
	public void initViewModel () {
		// Both extras come from createIntent; if the activity is started without them,
		// getStringExtra yields null ids for the view model.
		String gameId = getIntent().getStringExtra(ITEM_ID_EXTRA);
		String gameVersionId = getIntent().getStringExtra(ITEM_VERSION_ID_EXTRA);

		HatchApplication application = getHatchApp();
		setViewModel(new TvDetailsViewModel(this, getErrorHandlerOrApp(),
			application.getChatService(),
			application.getContentService(),
			application.getUserDataService(),
			application.getAccountService(),
			application.getFeedService(),
			application.getCdnService(),
			application.getReportService(),
			application.getPollingService(),
			application.getGestureService(),
			application.getClientInfo(),
			application.getPermissionService(),
			application.getPlaybackService(),
			application.getAdService(),
			application.getClockProvider(),
			application.getCrashReporter(),
			application.getStreamService(),
			application.getLiveLinkService(),
			application.getRecommendationService(),
			application.getSessionStore(),
			gameId, gameVersionId, null, null)
		);

		// reportScreenSize dereferences immersiveHelper through a method reference, and the setup
		// below uses bound views, so this needs onCreate to have bound views and attached the
		// BackgroundManager first.
		reportScreenSize();
		observeRemoteKeys();
		startLoading();

		back.setOnClickListener(V -> finish());

		// Custom UP navigation out of the pager. From page 0 focus goes to the Play tab; from page
		// 1 only the toggle view leads to the Leaderboard tab; every other case returns null.
		pagerView.setFocusSearchFunc((nextFocusId,focusedView) -> {
			int directionInt = (int)nextFocusId;
			View nextFocusView = null;

			if (directionInt == 33) { // View.FOCUS_UP
				int currentPosition = pagerView.getCurrentItem();

				switch (currentPosition) {
					case 0:
						nextFocusView = playGameView;
						break;
					case 1:
						int currentlySelectedFocusViewId = (focusedView).getId();

						switch (currentlySelectedFocusViewId) {
							case R.id.double_label_toggle_toggle:
								nextFocusView = leaderboardView;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			 }

			return nextFocusView;
		});

		bindAction(getViewModel().getUserDataUpdates().map(PinCode::getPinCode), pinView::setPin);
		bindAction(getViewModel().detailsValue(), itemDetails -> {
			final boolean showLeaderboard = itemDetails.isLeaderboardsEnabled() && !getViewModel().isKidsModeEnabled();

			// The adapter is built only on the first details emission, so later emissions keep the
			// existing pages and their leaderboard setting, while the tab visibility below is
			// refreshed every time.
			if (pagerView.getAdapter() == null) {
				setupPagerAdapter(itemDetails, null, showLeaderboard);
			}

			// Replaced on each emission, so a click checks pairing against the latest details.
			playGameView.setOnClickListener(v -> {
				checkPairing(itemDetails);
			});

			final String imageUrl = findMediaUrl(itemDetails, "ITEM_FEATURED", ContentReference.MediaType.IMAGE);

			// Setting the serial subscription unsubscribes any earlier image load, so only the
			// newest details' image ends up in imageView.
			imageSubscription.set(subscriptions.subscribeObservableAction(HatchApplication.getGlobalImageLoader().loadUri(imageView, UriUtil.parseUri(imageUrl), IImageLoadService.Mode.FILL_CENTER), app.util.RxUtils.noopAction1()));

			final String videoUrl = findMediaUrl(itemDetails, "ITEM_HERO", ContentReference.MediaType.VIDEO);

			// player is null between onPause and the next onResume, so details arriving then do
			// not start the hero video.
			if ((videoUrl != null) && (player != null)) {
				player.prepare(getViewModel().createMediaSource(Uri.parse(videoUrl)));
				player.setPlayWhenReady(true);
			}

			leaderboardView.setVisibility(showLeaderboard ? View.VISIBLE : View.GONE);
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_item_details_tv);
		bindViews();
		// androidx's ViewPager makes itself focusable: on a page with nothing to focus, DOWN from
		// Back stopped on the pager itself (nothing marked) rather than on the tabs.
		pagerView.setFocusable(false);
		// Forwarded remote key events are sent through this connection, which targets rootView,
		// just filled by bindViews.
		inputConnection = new BaseInputConnection(rootView, true);
		immersiveHelper = BackgroundManager.getInstance(this);
		immersiveHelper.attach(getWindow());
	}

	@Override
	public void onPause() {
		// The player is given back to the view model as its session and the field is cleared, so
		// the details handler and getPlayer see null until attachPlayer runs again.
		if (player != null) {
			getViewModel().setSession(player);
			player = null;
		}
		// Removed here and re-added in onResume, so focusing a tab only pages the pager while the
		// activity is resumed.
		playGameView.setOnFocusChangeListener(null);
		leaderboardView.setOnFocusChangeListener(null);
		pinView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		pinView.onResume();
		attachPlayer();
		// Focusing a tab switches the pager to its page, 0 for Play and 1 for Leaderboard, the
		// same mapping the UP focus rule uses in reverse.
		playGameView.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				pagerView.setCurrentItem(0, true);
			}
		});
		leaderboardView.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				pagerView.setCurrentItem(1, true);
			}
		});
	}

	@Override
	public boolean supportsMultiWindow() {
		return false;
	}

	@Override
	public UpdateMode getUpdateMode() {
		if (DeviceInfo.isTv(this))
			return UpdateMode.UPDATE_NOT_NEEDED;

		return UpdateMode.UPDATE_NOT_NEEDED;
	}

	@Override
	public boolean isActionBarShown() {
		return true;
	}

	@Override
	public boolean isAnimated() {
		return false;
	}

	@Override
	public ViewGroup getContentView() {
		return rootView;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The tag must match the one checkPairing pushes the overlay with.
		final RequestPairingOverlayFragment requestPairingOverlayFragment = (RequestPairingOverlayFragment) findFragment("RequestPairingOverlayFragment");
		// While the pairing overlay is visible it receives every key except back.
		if ((requestPairingOverlayFragment != null) && requestPairingOverlayFragment.isVisible() && (event.getKeyCode() != KeyEvent.KEYCODE_BACK))
		{
			// The result is ignored; the key is consumed either way, so the activity's own focus
			// handling never sees it.
			requestPairingOverlayFragment.isNonNavigationKey(event);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void reportScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		// The full display size in pixels goes to the view model, and each background drawable it
		// emits is set on the BackgroundManager attached in onCreate.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		bindAction(getViewModel().getBackgroundDrawable(metrics.widthPixels, metrics.heightPixels), immersiveHelper::setDrawable);
	}

	private void startLoading() {
		getViewModel().refresh();
	}

	private void observeRemoteKeys() {
		bindAction(getViewModel().getKeyEvents(), event -> forwardKeyEvent(event));
	}

	private void setupPagerAdapter(final ItemDetails itemDetails, GameEvent liveEvent, boolean showLeaderboard) {
		GameDetailsPagerAdapter gameDetailsPagerAdapter = new GameDetailsPagerAdapter(getSupportFragmentManager(), showLeaderboard, itemDetails.getItemId(), liveEvent);
		pagerView.setAdapter(gameDetailsPagerAdapter);
	}

	private void attachPlayer() {
		// A player is fetched from the view model on each resume and draws into surfaceView; the
		// listener below toggles the still image over it.
		player = getViewModel().getMediaRepository();
		player.setVideoSurfaceView(surfaceView);
		player.addListener(new PlayerEventAdapter() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				switch (playbackState) {
					case 4: { // playback ended
						// With play-when-ready still on, an ended video seeks back to 0, so the
						// hero clip loops; if playback was paused, the still image is shown again.
						if (playWhenReady) {
							getPlayer(RecommendationDetailsActivity.this).seekTo(0L);
						} else {
							imageView.setVisibility(View.VISIBLE);
						}
						break;
					}
					case 3: { // ready to play
						// Hiding the image once ready lets the surface show the video.
						imageView.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}
		});
	}

	private void forwardKeyEvent(KeyEvent event) {
		// Only action and key code are copied, so the replayed event carries no meta state, repeat
		// count or timing from the original.
		inputConnection.sendKeyEvent(new KeyEvent(event.getAction(), event.getKeyCode()));
	}

	private void checkPairing(ItemDetails details) {
		// Play is allowed when signed in, or when a TV remote or game pad controller is reported;
		// each click takes one combined value and handles it on the main thread.
		bindActionWithErrors(Observable.combineLatest(getViewModel().getSignedInState(),
					getViewModel().getControllers(),
					(signedIn, controllers) -> signedIn || controllers.contains(Controller.TV_REMOTE) || controllers.contains(Controller.GAME_PAD))
				.take(1)
				.observeOn(AndroidSchedulers.mainThread()), pairedAndSignedIn -> {
			// take(1) runs this once per click, on the first combined value of both sources.
			if (pairedAndSignedIn) {
				getViewModel().launchGame(details);
			} else {
				// Pushed under the tag that dispatchKeyEvent looks up, so the overlay starts
				// receiving keys while visible.
				pushWindowWithTag(RequestPairingOverlayFragment.newInstance(), "RequestPairingOverlayFragment");
				getViewModel().showTvRequestPairing();
			}
		});
	}

	/**
	 * Reads the field at call time, so the playback listener seeks whichever player is current.
	 */
	public static VideoPlayer getPlayer(RecommendationDetailsActivity activity) { return activity.player; }

	@Override
	public String getActivityName() {
		return "RecommendationDetailsActivity";
	}
}
