/*
 * Shows an interstitial ad screen for a game session and closes itself once the ad flow emits a
 * state. createIntent picks the portrait or landscape subclass and stores the when-ready flag and
 * session id as extras. initViewModel reads them back and asks the feed service to observe loading
 * of the inline ad, passing a CloseAdListener so that closing is logged with the session id. Any
 * emitted state, null included, finishes the activity.
 */
package tv.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;

import live.hatch.AdConstants;
import live.hatch.activity.ads.GameInterstitialAdActivityLandscape;
import live.hatch.activity.ads.GameInterstitialAdActivityPortrait;
import live.hatch.data.LogStream;
import live.hatch.data.Orientation;

import app.activity.BaseActivity;
import app.presenter.InlineAdPresenter;
import app.presenter.EventLogger;
import app.viewmodel.BaseViewModel;

public abstract class GameInterstitialAdActivity extends BaseActivity<BaseViewModel> {
    public static final String WHEN_READY_EXTRA = "when-ready";
    public static final String SESSION_ID_EXTRA = "game-session-id";

    public static Intent createIntent(Context context, boolean whenReady, String sessionId,
            Orientation orientation) {
        // Any orientation other than PORTRAIT, including null, selects the landscape subclass.
        Class<?> activityClz = orientation == Orientation.PORTRAIT
                ? GameInterstitialAdActivityPortrait.class
                : GameInterstitialAdActivityLandscape.class;

        Intent intent = new Intent(context, activityClz);
        intent.putExtra(WHEN_READY_EXTRA, whenReady);
        intent.putExtra(SESSION_ID_EXTRA, sessionId);

        return intent;
    }

    public static void logCloseAd(EventLogger logger, String sessionId) {
        // With a null session id nothing is logged and the logger is not touched.
        if (sessionId != null) {
            logger.logStreamWithContext(LogStream.USER, "GAME_CLOSE_AD",
                Collections.singletonMap("sessionId", sessionId));
        }
    }

    @Override
    public void initViewModel() {
        final Intent intent = getIntent();
        // A missing flag defaults to true, and a missing session id becomes null, which later
        // suppresses close logging.
        boolean whenReady = intent.getBooleanExtra(WHEN_READY_EXTRA, true);
        String gameSessionId = intent.getStringExtra(SESSION_ID_EXTRA);

        final InlineAdPresenter inlineAds = getHatchApp().getFeedService();
        subscriptions.attachObservable(inlineAds.observeAdLoad(AdConstants.HATCH_INLINE_AD, whenReady,
            new CloseAdListener(gameSessionId)), state -> {
            String msg = "State: " + (state == null ? "null" : state);

            // Every emission ends the screen, whatever the state.
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    @Override
    public String getActivityName() {
        return "InterstitialAd";
    }

    @Override
    public Orientation getDefaultOrientation() {
        return null;
    }
}
