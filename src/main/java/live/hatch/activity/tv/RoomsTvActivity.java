/*
 * Hosts the TV rooms screen. It builds the HomeViewModel that RecommendationsFragment borrows,
 * owns the Leanback background manager, and forwards key presses it does not handle to the handler
 * the fragment registers. Its PlaybackControls methods are what the fragment's option entries
 * call. stop and pause open the profile and settings side menus, play opens the parental unlock
 * challenge when the ad service is enabled, skipToNext enables kids mode when it is not, and
 * isBuffering reports whether a bottom popup is on the back stack.
 */
package live.hatch.activity.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.BackgroundManager;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.UpdateMode;
import live.hatch.activity.tv.options.SideMenuProfileFragment;
import live.hatch.activity.tv.options.SideMenuSettingsFragment;
import live.hatch.data.LogStream;

import app.activity.BaseActivity;
import app.recommend.PlaybackControls;
import tv.sidemenu.settings.SideMenuParentalLockFragment;
import app.util.DeviceInfo;
import q.a.v3.overlay.BottomSheetFragment;
import app.home.HomeViewModel;
import app.feature.recommendations.RecommendationsViewModel;

import rx.functions.Func2;

public class RoomsTvActivity extends BaseActivity<HomeViewModel> implements PlaybackControls {

	@BindView(R.id.main_tv_container_dim)
	public View dimView;

	/**
	 * Attached to the window in onCreate and released in onStop; the fragment sets its color on
	 * each resume.
	 */
	public BackgroundManager statusBarHelper;
	/**
	 * Registered by RecommendationsFragment and consulted only for keys the base activity did not
	 * handle.
	 */
	public Func2<Integer, KeyEvent, Boolean> keyHandler;

	public static Intent createIntent(Context context) {
		return new Intent(context, RoomsTvActivity.class);
	}

	/**
	 * With NEW_TASK and CLEAR_TASK together, any existing task is cleared, so this screen starts
	 * as the only activity in it.
	 */
	public static Intent createNewTaskIntent(Context context) {
		Intent intent = createIntent(context);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intent;
	}

	public static Intent createClearTaskIntent(Context context) {
		Intent intent = createIntent(context);
		BaseActivity.applyClearTaskFlags(intent);
		return intent;
	}

	@Override
	public UpdateMode getUpdateMode() {
		DeviceInfo.isTv(this);
		return UpdateMode.UPDATE_NOT_NEEDED;
	}

	@Override
	public boolean isAnimated() {
		return false;
	}

	@Override
	public void initViewModel() {

	}

	@Override
	public String getActivityName() {
		return "RoomsTvActivity";
	}

	/**
	 * Builds a RecommendationsViewModel from application services and wraps it, with further
	 * services, in a HomeViewModel; the fragment obtains this same instance through getViewModel.
	 */
	public HomeViewModel createViewModel() {
		HatchApplication app = getHatchApp();
		RecommendationsViewModel recommendationsViewModel = new RecommendationsViewModel(this, getErrorHandlerOrApp(),
			app.getUserDataService(), app.getChatService(), app.getRelayService(), app.getSponsorService(),
			app.getAccountService(), app.getClientInfo(), app.getLicenseService(), app.getMapService(),
			app.getSignOutService(), app.getBidService(), app.getAdService(), app.getVideoService(), app.getSyncServiceHandle(),
			app.getAuthenticationService(), app.getCrashReporter(), app.getSdkInitializer(), app.getStreamService(), app.getImageLoader(),
			app.getLiveStreamService(), app.getSessionStore(), 0, null, true);

		return new HomeViewModel(getErrorHandlerOrApp(), recommendationsViewModel, app.getAuthenticationService(),
			app.getClientInfo(), app.getChatService(), app.getAccountService(), app.getGcmService(), app.getSessionStore(),
			app.getPlaybackService(), app.getPermissionService(), app.getUserDataService(),
			app.getAdService(), app.getVideoService(), app.getCrashReporter(),
			app.getGestureService(), app.getRecommendationService(), app.getSignOutService(), app.getSyncServiceHandle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_tv);
		bindViews();

		viewModel = createViewModel();

		statusBarHelper = BackgroundManager.getInstance(this);
		// getInstance gives one manager per activity, and attaching one that is already attached
		// throws, so attach happens only once.
		if (!statusBarHelper.isAttached()) {
			statusBarHelper.attach(getWindow());
		}

		getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_MAIN");
	}

	public BackgroundManager getStatusBarHelper() {
		return statusBarHelper;
	}

	@Override
	public boolean isActionBarShown() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		if (!handled) {
			if (keyHandler != null) {
				handled = keyHandler.call(keyCode, event);
			}
		}
		return handled;
	}

	public void setKeyEventHandler(Func2<Integer, KeyEvent, Boolean> keyEventHandler) {
		this.keyHandler = keyEventHandler;
	}

	public void showPopup(BottomSheetFragment fragment) {
		super.showPopup(fragment);
	}

	@Override
	public void onStop() {
		// The background manager is released on every stop; the fragment sets its color again on
		// resume.
		super.onStop();
		if (statusBarHelper != null) {
			statusBarHelper.release();
		}
	}

	@Override
	public boolean supportsMultiWindow() {
		return false;
	}

	@Override
	public void stop() {
		SideMenuProfileFragment fragment = SideMenuProfileFragment.newInstance();
		showPopup(fragment);
	}

	@Override
	public void pause() {
		SideMenuSettingsFragment settingsFragment = SideMenuSettingsFragment.newInstance();
		showPopup(settingsFragment);
	}

	/**
	 * Logs and opens the parental unlock challenge only when the ad service is enabled; otherwise
	 * it does nothing.
	 */
	@Override
	public void play() {
		boolean hasAds = getHatchApp().getAdService().isEnabled();
		if (hasAds) {
			getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_OPEN_KIDSMODEDEACTIVATION");
			showPopup(SideMenuParentalLockFragment.newInstance(getHatchApp().getAdService().createChallenge()));
		}
	}

	@Override
	public void skipToNext() {
		boolean hasAds = getHatchApp().getAdService().isEnabled();
		if (!hasAds) {
			viewModel.activateKidsMode();
		}
	}

	@Override
	public boolean isBuffering() {
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			if ("bottom-popup".equalsIgnoreCase(fm.getBackStackEntryAt(i).getName())) {
				return true;
			}
		}
		return false;
	}
}
