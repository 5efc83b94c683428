/*
 * Reads launch options from the activity's intent and hands them to an ItemDetailsViewModel.
 * initView binds closing and up navigation, then handles the analytics, start-immediately and
 * leaderboard extras in that order. The start-immediately and leaderboard extras are removed after
 * use, so a later initView on the same intent does not repeat them. A result with request code 42
 * decides whether the next onResume launches the game screen and finishes.
 */
package app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.core.app.NavUtils;

import app.analytics.LogStreamInfo;
import app.viewmodel.ItemDetailsViewModel;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * A base class for activities that may launch a game.
 */
public abstract class GameLaunchActivity<VMType extends ItemDetailsViewModel> extends BaseActivity<VMType> {

    public static final String EXTRA_ANALYTICS_EVENT = "launch-analytics-event";
    public static final String EXTRA_GAME_MODE_ID = "game-mode-id";
    public static final String EXTRA_START_IMMEDIATELY = "start-immediately";
    public static final String EXTRA_NO_BG_LAUNCH = "no-bg-launch-session";
    public static final String EXTRA_SHOW_LEADERBOARD = "show-leaderboard";

    /**
     * Replaced with an empty subscription in onOrientationLocked; SerialSubscription unsubscribes
     * the one it held.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    public boolean sessionStarted = false;
    public boolean shouldFinish = false;

    private void handleStartImmediately() {
        final Intent intent = getIntent();
        // Starting immediately takes precedence; otherwise a session starts unless the
        // no-background-launch extra is set or sessionStarted is true. Example: start-immediately
        // true with mode id "x" calls launchGame("x") and removes the flag.
        if (intent.getBooleanExtra(EXTRA_START_IMMEDIATELY, false)) {
            intent.removeExtra(EXTRA_START_IMMEDIATELY);
            // Null when the intent carries no mode id.
            final String gameModeId = intent.getStringExtra(EXTRA_GAME_MODE_ID);
            viewModel.launchGame(gameModeId);
        } else if (!intent.getBooleanExtra(EXTRA_NO_BG_LAUNCH, false) && !sessionStarted) {
            viewModel.startSession();
        }
    }

    private void handleShowLeaderboard() {
        final Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_SHOW_LEADERBOARD, false)) {
            intent.removeExtra(EXTRA_SHOW_LEADERBOARD);
            viewModel.showLeaderboard();
        }
    }

    public abstract void launchGameScreen(boolean immediately);

    private void handleAnalyticsEvent() {
        // This extra is not removed, so every initView call tracks the event again.
        final LogStreamInfo trackEvent = getIntent().getParcelableExtra(EXTRA_ANALYTICS_EVENT);
        if (trackEvent != null) {
            viewModel.trackEvent(trackEvent);
        }
    }

    private void bindCloseAndBack(View root) {
        // Any emission of the events state finishes the activity, while a click on the root
        // navigates up to the parent.
        bindAction(viewModel.eventsState(), state -> finish());
        root.setOnClickListener(view -> NavUtils.navigateUpFromSameTask(this));
    }

    @Override
    public void onOrientationLocked(boolean locked) {
        // Forces portrait whatever the locked argument says.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        subscription.set(Subscriptions.empty());
    }

    public void initView(View root) {
        bindCloseAndBack(root);
        handleAnalyticsEvent();
        handleStartImmediately();
        handleShowLeaderboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 42) {
            // An intent with a data URI counts as an incoming invite and prevents finishing;
            // without one, the next onResume finishes.
            final boolean incomingInvite = getIntent().getData() != null;
            shouldFinish = !incomingInvite;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldFinish) {
            // The game screen is launched before finishing; browseRooms still runs below on this
            // resume.
            launchGameScreen(true);
            finish();
        }
        browseRooms("details");
    }
}
